/*
 * Builds and shows the game's popup windows: a side menu that slides in from the left, a settings
 * panel, an end-of-puzzle results window, and a second settings panel opened from that results
 * window. Each popup is inflated from a layout and sized from pix (width) and pix2 (height), then
 * wired with click, seek-bar and key listeners. Settings are read from the "MisPreferencias"
 * shared preferences and written back through edit_put, so most choices are stored the moment they
 * change. The instance fields carry state between each builder method and its listeners, and
 * between popups: creaConfig_reset's accept button sets num_ordenar to 2 and dismisses
 * popup_ventana_final, so ventana_final must have run first, and config_menu must run before
 * animacion or animacion_off.
 */
package com.sybetec.jigsawpicture.jigsawpuzzles;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

public class VentanaSeleccion {
	
	/**
	 * Side menu created by config_menu; animacion_off dismisses it after the slide-out, so it must
	 * already be assigned when that runs.
	 */
	PopupWindow popup_menu;
	/**
	 * Results window created by ventana_final; creaConfig_reset's accept button also dismisses it.
	 */
	PopupWindow popup_ventana_final;
    /**
     * Left panel inside the side menu; animacion and animacion_off animate this view rather than
     * the popup itself.
     */
    RelativeLayout layout;
	/**
	 * State shared by builders and listeners. num_piezas holds one of 16, 36, 64, 100, 144, 196 or
	 * 256 once the slider moves; aux_num_piezas is the count when creaConfig opened; num_ajuste
	 * and num_ordenar mirror 0/1 toggles, and num_ordenar becomes 2 on reset; posicion picks which
	 * Seleccion method rebuilds images.
	 */
	int num_ajuste, num_ordenar, num_piezas, aux_num_piezas, posicion;
	
	/**
	 * Builds the side menu as a full pix by pix2 popup with a left panel, adds four icon buttons
	 * stacked down that panel, starts the slide-in and shows the popup. Each button dispatches on
	 * its view id; the close image and the MENU and BACK keys all slide the menu out through
	 * animacion_off.
	 */
	public void config_menu (final Seleccion seleccion, final Context context, final int pix, final int pix2) {
		
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popup_menu, null);
		popup_menu = new PopupWindow(popupView, pix, pix2);
		layout = (RelativeLayout) popupView.findViewById(R.id.layoutMenu);
		// Panel width is 36% of pix plus one pixel: for pix 1080, 38880/100 = 388, so 389 px.
		// animacion starts the panel at -388, so it enters from just off the left edge.
		RelativeLayout.LayoutParams p_layout_menu = new RelativeLayout.LayoutParams((pix*36/100)+1, pix2);
		layout.setLayoutParams(p_layout_menu);
		
		final SharedPreferences prefs = context.getSharedPreferences(
				"MisPreferencias", Context.MODE_PRIVATE);
		// -2 is the default when no background colour has been stored; Acciones.colorFondo_alfa
		// turns the stored number into the panel's colour.
		int num_color_fondo = prefs.getInt("num_color_fondo", -2);
		int color_alfa = Acciones.colorFondo_alfa(context, num_color_fondo);
		layout.setBackgroundColor(color_alfa);
		
		// Vertical step between buttons, 14% of pix2. For pix2 1920 that is 268 px, so the four
		// 134 px buttons (7%) have tops at 0, 268, 536 and 804.
		final int alto_fichas = (pix2*14/100);
		int num_sonido = prefs.getInt("num_sonido", 1);
		// nombres and palabras are parallel to the button index; the icon is looked up by resource
		// name at runtime, and getIdentifier returns 0 when no drawable has that name.
		String[] nombres = {"icon_back_1", "icon_config2_1", "icon_copa0_1", "icon_rate_1"};
		int[] palabras = {R.string.volver, R.string.ajustes, R.string.puntuaciones, R.string.valorar};
		final Button[] mButton = new Button[4];
		for (int i=0; i<4; i++) {
			mButton[i] = new Button(context);
			// The id equals the array index; onClick relies on this both to choose the action and
			// to find the pressed button in mButton for the animation.
			mButton[i].setId(i);
			RelativeLayout.LayoutParams p_imagen = new RelativeLayout.LayoutParams(pix2*7/100,
								pix2*7/100);
			p_imagen.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			p_imagen.topMargin = alto_fichas*i;
			layout.addView(mButton[i], p_imagen);
			int resID_fondo = context.getResources().getIdentifier(nombres[i], "drawable", context.getPackageName());
			mButton[i].setBackgroundResource(resID_fondo);
			mButton[i].setText(palabras[i]);
			mButton[i].setTextSize(8);
			// A stored "num_sonido" of 0 silences click sounds; any other value, including the
			// default 1, leaves them on.
			if (num_sonido == 0)
			mButton[i].setSoundEffectsEnabled(false);
			mButton[i].setOnClickListener(new Button.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					VentananaConfig ventana_config = new VentananaConfig(context);
					// Id 0 slides the menu out, 1 opens the settings popup over the menu, 2 opens
					// scores through Puntuaciones.puntos_inicio with 0, and 3 calls rate.
					switch (v.getId()) {
					case 0:
						animacion_off(pix);
						break;
					case 1:
						creaConfig(seleccion, context, pix, pix2);
						break;
					case 2:
						Puntuaciones puntuacion = new Puntuaciones();
						puntuacion.puntos_inicio(0, context);
						break;
					case 3:
						ventana_config.rate();
						break;

					default:
						break;
					}
					// Runs after every action: the pressed button shifts 22 px right and down over
					// 150 ms as press feedback, and without fill-after it springs back.
					TranslateAnimation tras= new TranslateAnimation(0, 22f, 0, 22f);
					tras.setDuration(150);
					tras.setInterpolator(new LinearInterpolator());
					mButton[v.getId()].startAnimation(tras);
				}
			});
		}
		
		// The close image from the layout behaves like the back button.
		ImageView imagen_cerrar = (ImageView) popupView.findViewById(R.id.imageView1);
		if (num_sonido == 0)
		imagen_cerrar.setSoundEffectsEnabled(false);
		imagen_cerrar.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View v) {
				animacion_off(pix);
			}
		});
		
		animacion(pix);
		
		// A focusable popup with a content view focusable in touch mode is what lets the key
		// listener below receive MENU and BACK.
		popup_menu.setFocusable(true);
	   	popup_menu.getContentView().setFocusableInTouchMode(true);
	   	// Centred horizontally and offset up by 8% of pix2; for pix2 1920 the y offset is -153.
	   	popup_menu.showAtLocation(popupView, Gravity.CENTER_HORIZONTAL, 0, -((pix2*8)/100));
	   	// MENU or BACK slides the menu out only on the first key-down (repeat count 0); held
	   	// repeats, key-ups and other keys return false and pass on.
	   	popup_menu.getContentView().setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
	            if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
	            	animacion_off(pix);
	            	handled = true;
	            }
				else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
					animacion_off(pix);
					handled = true;
				}
				return handled;
			}
		});
	}
	
	/**
	 * Opens the settings popup over the whole pix by pix2 area with rows for piece count, piece
	 * style, ajuste, ordenar and sound. Style, ajuste, ordenar and sound are saved on each click,
	 * but the piece count is only saved, and the Seleccion images rebuilt, when the popup closes
	 * with a count different from the one it opened with.
	 */
	public void creaConfig(final Seleccion seleccion, final Context context, final int pix, final int pix2) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popup_config_menu, null);
		final PopupWindow popup_config = new PopupWindow(popupView, pix, pix2);
		popup_config.setAnimationStyle(R.style.animationName);
		RelativeLayout.LayoutParams p_popup_menu = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		RelativeLayout layout_popup_menu = (RelativeLayout) popupView.findViewById(R.id.layout_popup_config);
		layout_popup_menu.setLayoutParams(p_popup_menu);
		// Every row is 10% of pix2 high; for pix2 1920, 192 px.
		int alto_p_b1 = (pix2*10)/100;
		int size_padding = (pix*4)/100;
		// Stroke width from Tamanos.size_stroke; rows below use it as negative left, right and top
		// margins so the borders of adjacent rows overlap into one line instead of doubling.
		final int pixeles = Tamanos.size_stroke(context, 1);
		// One GradientDrawable, a yellow outline with a transparent fill, is the background of
		// every row.
		GradientDrawable gd = new GradientDrawable(); 
		gd.setStroke(pixeles, 0xffffcc00); 
		gd.setColor(Color.TRANSPARENT);
		
		Tamanos tamanos = new Tamanos();
		int text_size = tamanos.size_fuente(context);
		
		final SharedPreferences prefs = context.getSharedPreferences(
				"MisPreferencias", Context.MODE_PRIVATE);
		// Loaded into fields rather than locals because the listeners read and change these values
		// after this method has returned.
		num_ajuste = prefs.getInt("num_ajuste", 0);
		int estilo_pieza = prefs.getInt("estilo_pieza", 0);
		// Defaults when nothing is stored: 36 pieces and posicion 1.
		num_piezas = prefs.getInt("num_piezas", 36);
		posicion = prefs.getInt("posicion", 1);
		
		// Rows are chained by BELOW rules on layout ids: close, seek-bar row, style, ajuste,
		// ordenar, sound. Each row depends on the id of the one above it.
		RelativeLayout.LayoutParams p_boton_0 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, alto_p_b1);
		RelativeLayout.LayoutParams p_boton_1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, alto_p_b1);
		p_boton_1.addRule(RelativeLayout.BELOW, R.id.cerrar);
		
		RelativeLayout.LayoutParams p_boton_2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, alto_p_b1);
		p_boton_2.addRule(RelativeLayout.BELOW, R.id.lSeekBar);
		
		RelativeLayout.LayoutParams p_boton_3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, alto_p_b1);
		p_boton_3.addRule(RelativeLayout.BELOW, R.id.estilo_pieza);
		
		RelativeLayout.LayoutParams p_boton_4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, alto_p_b1);
		p_boton_4.addRule(RelativeLayout.BELOW, R.id.ajuste);
		
		RelativeLayout.LayoutParams p_boton_5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, alto_p_b1);
		p_boton_5.addRule(RelativeLayout.BELOW, R.id.ordenar);
		
		// tapa_negra gets the same width as the config_menu side panel, 36% of pix plus one.
		RelativeLayout.LayoutParams p_tapa_negra = new RelativeLayout.LayoutParams((pix*36/100)+1, alto_p_b1);
		Button tapa_negra = (Button) popupView.findViewById(R.id.b_tapa_negra);
		tapa_negra.setLayoutParams(p_tapa_negra);
		 
		// setCompoundDrawables draws with the bounds already set on the drawable, so setBounds
		// must come first; here 7% of pix2 square.
		Drawable icono = ContextCompat.getDrawable(context, R.drawable.icon_back_1);
		icono.setBounds(0, 0, (pix2*7/100), (pix2*7/100));
		
		Button bt_cerrar = (Button) popupView.findViewById(R.id.cerrar);
		bt_cerrar.setBackgroundDrawable(gd);
		bt_cerrar.setCompoundDrawables(icono, null, null, null);
		bt_cerrar.setPadding(size_padding, 0, 0, 0);
		p_boton_0.leftMargin = -pixeles;
		p_boton_0.rightMargin = -pixeles;
		bt_cerrar.setLayoutParams(p_boton_0);
		bt_cerrar.setSoundEffectsEnabled(false);
		bt_cerrar.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popup_config.dismiss();
			}
		});
		
		//Puede haber cambios en el menu de seleccion
		aux_num_piezas = num_piezas;
		// textView2 shows the current piece count and is rewritten live by the slider listener.
		final TextView textView2 = (TextView) popupView.findViewById(R.id.textView2);
        final TextView textView1 = (TextView) popupView.findViewById(R.id.textView1);
        textView1.setTextSize(text_size);
        textView2.setTextSize(text_size);
        textView2.setText(String.valueOf(num_piezas));
		RelativeLayout l_seekBar = (RelativeLayout) popupView.findViewById(R.id.lSeekBar);
		l_seekBar.setBackgroundDrawable(gd);
		l_seekBar.setPadding(size_padding, 0, (pix*6/100), 0);
		p_boton_1.leftMargin = -pixeles;
		p_boton_1.rightMargin = -pixeles;
		p_boton_1.topMargin = -pixeles;
		l_seekBar.setLayoutParams(p_boton_1);
		
		SeekBar barra_piezas = (SeekBar) popupView.findViewById(R.id.seekBar1);
    	RelativeLayout.LayoutParams p_barra_piezas = new RelativeLayout.LayoutParams((pix*60/100), RelativeLayout.LayoutParams.WRAP_CONTENT);
    	p_barra_piezas.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    	barra_piezas.setLayoutParams(p_barra_piezas);
    	// Range 0–70 is split into seven bands of ten; each stored count is placed in the middle
    	// of its band, 16 at 5 up to 256 at 65. A stored count outside these seven leaves the
    	// progress at whatever the layout set.
    	barra_piezas.setMax(70);
    	switch (num_piezas) {
		case 16:
			barra_piezas.setProgress(5);
			break;
		case 36:
			barra_piezas.setProgress(15);
			break;
		case 64:
			barra_piezas.setProgress(25);
			break;
		case 100:
			barra_piezas.setProgress(35);
			break;
		case 144:
			barra_piezas.setProgress(45);
			break;
		case 196:
			barra_piezas.setProgress(55);
			break;
		case 256:
			barra_piezas.setProgress(65);
			break;
		default:
			break;
		}
    	
    	// The listener is attached after setProgress, so placing the thumb at its start position
    	// does not run onProgressChanged or change num_piezas.
    	barra_piezas.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progresValue,
					boolean fromUser) {
				// Progress maps back to a count by band: 0–9 gives 16, 10–19 gives 36, and 60–70
				// gives 256. Example: progress 27 falls in 20–29 and yields 64. Each count is the
				// square of an even number from 4 to 16. Only the field and label change here;
				// nothing is stored until dismissal.
				num_piezas = progresValue;
				
				if (num_piezas >= 0 && num_piezas < 10)
					num_piezas = 16;
				else if (num_piezas > 9 && num_piezas < 20)
					num_piezas = 36;
				else if (num_piezas > 19 && num_piezas < 30)
					num_piezas = 64;
				else if (num_piezas > 29 && num_piezas < 40)
					num_piezas = 100;
				else if (num_piezas > 39 && num_piezas < 50)
					num_piezas = 144;
				else if (num_piezas > 49 && num_piezas < 60)
					num_piezas = 196;
				else if (num_piezas > 59)
					num_piezas = 256;
				
				textView2.setText(String.valueOf(num_piezas));
			}
		});
		
		final Button bt_estilo_pieza = (Button) popupView.findViewById(R.id.estilo_pieza);
		bt_estilo_pieza.setBackgroundDrawable(gd);
		p_boton_2.leftMargin = -pixeles;
		p_boton_2.rightMargin = -pixeles;
		p_boton_2.topMargin = -pixeles;
		bt_estilo_pieza.setPadding(size_padding, 0, size_padding, 0);
		bt_estilo_pieza.setTextSize(text_size);
		Drawable icono_estilo;
		// Initial icon follows the stored "estilo_pieza": style 0's icon is 9% of pix2 wide, the
		// rest 7%, and any value outside 0–3 shows estilo4.
		if (estilo_pieza == 0) {
			icono_estilo = ContextCompat.getDrawable(context, R.drawable.estilo0);
			icono_estilo.setBounds(0, 0, (pix2*9/100), (pix2*7/100));
		}
		else if (estilo_pieza == 1) {
			icono_estilo = ContextCompat.getDrawable(context, R.drawable.estilo1);
			icono_estilo.setBounds(0, 0, (pix2*7/100), (pix2*7/100));
		}
		else if (estilo_pieza == 2) {
			icono_estilo = ContextCompat.getDrawable(context, R.drawable.estilo2);
			icono_estilo.setBounds(0, 0, (pix2*7/100), (pix2*7/100));
		}
		else if (estilo_pieza == 3) {
			icono_estilo = ContextCompat.getDrawable(context, R.drawable.estilo3);
			icono_estilo.setBounds(0, 0, (pix2*7/100), (pix2*7/100));
		}
		else {
			icono_estilo = ContextCompat.getDrawable(context, R.drawable.estilo4);
			icono_estilo.setBounds(0, 0, (pix2*7/100), (pix2*7/100));
		}
		
		bt_estilo_pieza.setCompoundDrawables(null, null, icono_estilo, null);
		bt_estilo_pieza.setLayoutParams(p_boton_2);
		bt_estilo_pieza.setSoundEffectsEnabled(false);
		bt_estilo_pieza.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rereads the stored style on each press, so the cycle follows what was last
				// saved: 0→1→2→3→4→0, and any unexpected value restarts at 0. The new style is
				// written at once.
				int estilo_pieza = prefs.getInt("estilo_pieza", 0);
				Drawable icono_estilo;
				if  (estilo_pieza == 0) {
					estilo_pieza = 1;
					icono_estilo = ContextCompat.getDrawable(context, R.drawable.estilo1);
					icono_estilo.setBounds(0, 0, (pix2*7/100), (pix2*7/100));
				}
				else if  (estilo_pieza == 1) {
					estilo_pieza = 2;
					icono_estilo = ContextCompat.getDrawable(context, R.drawable.estilo2);
					icono_estilo.setBounds(0, 0, (pix2*7/100), (pix2*7/100));
				}
				else if  (estilo_pieza == 2) {
					estilo_pieza = 3;
					icono_estilo = ContextCompat.getDrawable(context, R.drawable.estilo3);
					icono_estilo.setBounds(0, 0, (pix2*7/100), (pix2*7/100));
				}
				else if  (estilo_pieza == 3) {
					estilo_pieza = 4;
					icono_estilo = ContextCompat.getDrawable(context, R.drawable.estilo4);
					icono_estilo.setBounds(0, 0, (pix2*7/100), (pix2*7/100));
				}
				else {
					estilo_pieza = 0;
					icono_estilo = ContextCompat.getDrawable(context, R.drawable.estilo0);
					icono_estilo.setBounds(0, 0, (pix2*9/100), (pix2*7/100));
				}
				bt_estilo_pieza.setCompoundDrawables(null, null, icono_estilo, null);
				edit_put(context, "estilo_pieza", estilo_pieza);
			}
		});
		
		final Button ajuste = (Button) popupView.findViewById(R.id.ajuste);
		ajuste.setBackgroundDrawable(gd);
		p_boton_3.leftMargin = -pixeles;
		p_boton_3.rightMargin = -pixeles;
		p_boton_3.topMargin = -pixeles;
		ajuste.setPadding(size_padding, 0, size_padding, 0);
		ajuste.setTextSize(text_size);
		final Drawable icono_off = ContextCompat.getDrawable(context, R.drawable.btn_check_off);
		final Drawable icono_on = ContextCompat.getDrawable(context, R.drawable.btn_check_on);
		icono_off.setBounds(0, 0, (pix2*7/100), (pix2*7/100));
		icono_on.setBounds(0, 0, (pix2*7/100), (pix2*7/100));
		// Check icon shows off for 0 and on for any other value.
		if (num_ajuste == 0)
			ajuste.setCompoundDrawables(null, null, icono_off, null);
		else
			ajuste.setCompoundDrawables(null, null, icono_on, null);
		ajuste.setLayoutParams(p_boton_3);
		ajuste.setSoundEffectsEnabled(false);
		ajuste.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the field between 0 and 1 and saves it straight away; the field is the
				// source of truth while this popup is open.
				if (num_ajuste == 0) {
					num_ajuste = 1;
					ajuste.setCompoundDrawables(null, null, icono_on, null);
				}
				else {
					num_ajuste = 0;
					ajuste.setCompoundDrawables(null, null, icono_off, null);
				}
				edit_put(context, "num_ajuste", num_ajuste);
			}
		});
	
		// Defaults to 1 (on) when nothing is stored. This row reuses the ajuste check drawables,
		// which have the same bounds.
		num_ordenar = prefs.getInt("num_ordenar", 1);
		final Button  bt_ordenar = (Button) popupView.findViewById(R.id.ordenar);
		bt_ordenar.setBackgroundDrawable(gd);
		p_boton_4.leftMargin = -pixeles;
		p_boton_4.rightMargin = -pixeles;
		p_boton_4.topMargin = -pixeles;
		bt_ordenar.setPadding(size_padding, 0, size_padding, 0);
		bt_ordenar.setTextSize(text_size);
		if (num_ordenar == 0) {
			bt_ordenar.setCompoundDrawables(null, null, icono_off, null);
		}
		else
			bt_ordenar.setCompoundDrawables(null, null, icono_on, null);
		bt_ordenar.setLayoutParams(p_boton_4);
		bt_ordenar.setSoundEffectsEnabled(false);
		bt_ordenar.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (num_ordenar == 0) {
					bt_ordenar.setCompoundDrawables(null, null, icono_on, null);
					num_ordenar = 1;
					edit_put(context, "num_ordenar", num_ordenar);
				}
				else {
					bt_ordenar.setCompoundDrawables(null, null, icono_off, null);
					num_ordenar = 0;
					edit_put(context, "num_ordenar", num_ordenar);
				}
			}
		});
		
		// The sound row gets its own pair of check drawables.
		final Drawable icono_sonido_off = ContextCompat.getDrawable(context, R.drawable.btn_check_off);
        final Drawable icono_sonido_on = ContextCompat.getDrawable(context, R.drawable.btn_check_on);
        icono_sonido_off.setBounds(0, 0, (pix2*7/100), (pix2*7/100));
        icono_sonido_on.setBounds(0, 0, (pix2*7/100), (pix2*7/100));
        final Button bt_sonido = (Button) popupView.findViewById(R.id.sonido);
        bt_sonido.setBackgroundDrawable(gd);
        p_boton_5.leftMargin = -pixeles;
		p_boton_5.rightMargin = -pixeles;
		p_boton_5.topMargin = -pixeles;
        bt_sonido.setTextSize(text_size);
        // Only decides the starting icon; being a final local it cannot follow later clicks, so
        // the listener rereads the preference instead.
        final int num_sonido = prefs.getInt("num_sonido", 1);
        if (num_sonido == 0)
        	bt_sonido.setCompoundDrawables(null, null, icono_sonido_off, null);
        else
        	bt_sonido.setCompoundDrawables(null, null, icono_sonido_on, null);
        bt_sonido.setPadding(size_padding, 0, size_padding, 0);
        bt_sonido.setLayoutParams(p_boton_5);
        bt_sonido.setSoundEffectsEnabled(false);
        bt_sonido.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Se lee el valor guardado para alternar en cada pulsacion
				int num_sonido_actual = prefs.getInt("num_sonido", 1);
				// Writes the opposite of the stored value, so 0 becomes 1 and any other value
				// becomes 0. The new setting takes effect wherever "num_sonido" is read next, such
				// as the next config_menu.
				if (num_sonido_actual == 0) {
	        		bt_sonido.setCompoundDrawables(null, null, icono_sonido_on, null);
	        		edit_put(context, "num_sonido", 1);
	        	}
	        	else {
	        		bt_sonido.setCompoundDrawables(null, null, icono_sonido_off, null);
	        		edit_put(context, "num_sonido", 0);
	        	}
			}
		});        

		// Compares against aux_num_piezas from when the popup opened. Example: open at 36, slide
		// to 100, close: seleccion.num_piezas becomes 100, images are rebuilt, 100 is stored, and
		// aux becomes 100 so a further dismissal does nothing. Sliding back to 36 before closing
		// stores nothing.
		popup_config.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (aux_num_piezas != num_piezas) {
					seleccion.num_piezas = num_piezas;
					// posicion 0 rebuilds through crear_fotos and any other value through
					// crear_imagenes2; posicion was read once when the popup opened.
					if (posicion == 0)
					seleccion.crear_fotos();
					else
					seleccion.crear_imagenes2();
					
					edit_put(context, "num_piezas", num_piezas);
					aux_num_piezas = num_piezas;
				}
			}
		});
		
		popup_config.setFocusable(true);
	   	popup_config.getContentView().setFocusableInTouchMode(true);
	   	// Placed at 0,0 with no gravity so the popup's pix by pix2 size covers the area from the
	   	// top-left corner.
	   	popup_config.showAtLocation(popupView, Gravity.NO_GRAVITY, 0, 0);
	   	// MENU or BACK on its first press closes the settings, which still runs the dismiss
	   	// listener above and so still commits a changed piece count.
	   	popup_config.getContentView().setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
	            if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
	            	popup_config.dismiss();
	            	handled = true;
	            }
	            else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
	            	popup_config.dismiss();
	            	handled = true;
	            }
				return handled;
			}
		});
	}
	
	
	/**
	 * Shows the end-of-puzzle window: the puzzle image scaled to height by height at the top, and
	 * below it a panel with the piece style icon, the scores button, the piece count, the elapsed
	 * time, record texts, and Reset and OK buttons. es_menor equal to 1 shows previous and current
	 * times; other values show one best-time line. Closing the window calls puzzle.backPresionado
	 * 500 ms later unless num_ordenar is 2.
	 */
	public  void ventana_final(final Puzzle puzzle, final Context context, final int pix, final int pix2, final int height, String time, String time_record, final int es_menor) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popup_final, null);
		popup_ventana_final = new PopupWindow(popupView, pix, pix2);
		popup_ventana_final.setAnimationStyle(R.style.animationName);
		RelativeLayout layout = (RelativeLayout) popupView.findViewById(R.id.layoutMenu);
		RelativeLayout layout_11 = (RelativeLayout) popupView.findViewById(R.id.layout1);

		final SharedPreferences prefs = context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		// Theme from "num_color_fondo": 0 uses light text on fondo_11; -2, also the default, dark
		// text on fondo_claro. Any other colour depends on "posicion_color": 0 fills with
		// Acciones.color_layout_popup and white text; otherwise fondo_claro is tinted with the
		// colour in SCREEN mode and text colour comes from Acciones.color_layout_1.
		int color = prefs.getInt("num_color_fondo", -2);
		int valor_color = Acciones.color_layout_popup(context);
		int posicion_color = prefs.getInt("posicion_color", 0);
		int num_color_fuente;
		Drawable icono;
		if (color == 0) {
			num_color_fuente = 0xffefefef;
			icono = ContextCompat.getDrawable(context, R.drawable.ok);
			layout_11.setBackgroundResource(R.drawable.fondo_11);
		}
		else if (color == -2) {
			num_color_fuente = 0xff323232;
			icono = ContextCompat.getDrawable(context, R.drawable.ok_2);
			layout_11.setBackgroundResource(R.drawable.fondo_claro);
		}
		else if (posicion_color == 0) {
			layout_11.setBackgroundColor(valor_color);
			num_color_fuente = 0xffffffff;
			icono = ContextCompat.getDrawable(context, R.drawable.ok);
		}
		else {
			Drawable d_fondo = ContextCompat.getDrawable(context, R.drawable.fondo_claro);
			d_fondo.setColorFilter(color, PorterDuff.Mode.SCREEN);
			layout_11.setBackgroundDrawable(d_fondo);
			num_color_fuente = Acciones.color_layout_1(context);
			icono = ContextCompat.getDrawable(context, R.drawable.ok_2);
		}

		RelativeLayout layout_imagen = (RelativeLayout) popupView.findViewById(R.id.layoutImagen);
		// Image frame is 60% of pix2 capped at 96% of pix. Example: pix 1080 and pix2 1920 give
		// 1152 against 1036, so the frame is 1036 px square.
		int medida_anchura = (pix2*60/100);
		int aux_medida_anchura = (pix*96/100);
		if (medida_anchura >= aux_medida_anchura)
			medida_anchura = aux_medida_anchura;
		RelativeLayout.LayoutParams p_layout_imagen = new RelativeLayout.LayoutParams(medida_anchura, medida_anchura);
		p_layout_imagen.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		p_layout_imagen.topMargin = (pix*2/100);
		
		ImageView image_puzzle = (ImageView) popupView.findViewById(R.id.imagePuzzle);
        // Puzzle.nombre_imagen serves as a drawable name or as a file path; Puzzle.estilo of -1
        // decodes the resource and any other value decodes the file.
        String nombre_id = Puzzle.nombre_imagen;
		int id_bitmap = context.getResources().getIdentifier(nombre_id, "drawable", context.getPackageName());
		Resources resources = context.getResources(); 
		Bitmap original;
		// Imagen de los recursos o desde un archivo
		if (Puzzle.estilo == -1)
			original = BitmapFactory.decodeResource(resources, id_bitmap);
		else
			original = BitmapFactory.decodeFile(Puzzle.nombre_imagen); 
		// Decoding returns null when nothing can be decoded; scaling is then skipped and the
		// ImageView gets null. Otherwise the bitmap is forced to height by height whatever its
		// aspect ratio.
		if (original != null)
			original = Bitmap.createScaledBitmap(original, height, height, true);
		image_puzzle.setImageBitmap(original);
		layout_imagen.setLayoutParams(p_layout_imagen);
		final int pixeles = Tamanos.size_stroke(context, 1);
		layout_imagen.setPadding(pixeles, pixeles, pixeles, pixeles);
		layout_imagen.setBackgroundColor(Acciones.color_marco(context));
		
		// Lower panel fills what the image leaves: pix2 - height tall, pushed down by height. With
		// pix2 1920 and height 1080 it is 840 px high.
		RelativeLayout.LayoutParams p_layout_menu = new RelativeLayout.LayoutParams(pix, pix2-height);
		p_layout_menu.topMargin = height;
		layout.setLayoutParams(p_layout_menu);
		
		final int estilo_pieza = Puzzle.estilo_pieza;
		// Style icon is found by name, "estilo_" plus the number, so style 2 looks up "estilo_2";
		// an unknown name gives id 0.
		String nombre = "estilo_" + String.valueOf(estilo_pieza);
		int resID_ficha = context.getResources().getIdentifier(nombre, "drawable", context.getPackageName());
		
		RelativeLayout.LayoutParams p_button_config = new RelativeLayout.LayoutParams((pix*14/100),
				(pix*14/100));
		p_button_config.topMargin = (pix2*3/100);
		p_button_config.leftMargin = (pix*3/100);
		ImageView boton_config = new ImageView(context);
		boton_config.setImageResource(resID_ficha);
		
		RelativeLayout.LayoutParams p_bt_copa = new RelativeLayout.LayoutParams((pix*12/100),
				(pix*12/100));
		p_bt_copa.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		p_bt_copa.topMargin = (pix2*4/100);
		p_bt_copa.rightMargin = (pix*4/100);
		ImageView bt_copa = new ImageView(context);
		bt_copa.setImageResource(R.drawable.icon_copa0_1);
		if (color == 0)
			bt_copa.setBackgroundResource(R.drawable.degra_copa_final_claro);
		else
			bt_copa.setBackgroundResource(R.drawable.degra_copa_final);
		final int num_sonido = prefs.getInt("num_sonido", 1);
		if (num_sonido == 0)
			bt_copa.setSoundEffectsEnabled(false);
		// Scores open with the puzzle's piece style, whereas the side menu passes 0.
		bt_copa.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View v) {
				Puntuaciones puntuaciones = new Puntuaciones();
				puntuaciones.puntos_inicio(estilo_pieza, context);
			}
		});
		
		// Overwrites the shared field with the finished puzzle's piece count for the label.
		num_piezas = Puzzle.num_piezas;
		
		// The ok icon is 10% of pix square and sits right of the piece count.
		icono.setBounds(0, 0, (pix*10/100), (pix*10/100));
		RelativeLayout.LayoutParams p_text_piezas = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		p_text_piezas.topMargin = (pix2*4/100);
		p_text_piezas.leftMargin = (pix*25/100);
		TextView text_piezas = new TextView(context);
		text_piezas.setCompoundDrawables(null, null, icono, null);
		text_piezas.setTextColor(num_color_fuente);
		text_piezas.setGravity(Gravity.CENTER);
		text_piezas.setTextSize(size_fuente(context));
		text_piezas.setText(String.valueOf(num_piezas) + " ");
		
		// icono is reused for a 2 px wide empty drawable of the same 10% height, so the time label
		// gets a compound drawable as tall as the piece label's icon.
		icono = ContextCompat.getDrawable(context, R.drawable.vacio);
		icono.setBounds(0, 0, 2, (pix*10/100));
		RelativeLayout.LayoutParams p_text_crono = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		p_text_crono.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		p_text_crono.topMargin = (pix2*4/100);
		p_text_crono.rightMargin = (pix*25/100);
		TextView text_crono = new TextView(context);
		text_crono.setCompoundDrawables(null, null, icono, null);
		// Normal text colour only when es_menor is not 1 and a previous record exists; a new
		// record or a first time gets a green that depends on the theme.
		if ((es_menor != 1) && (time_record != null))
			text_crono.setTextColor(num_color_fuente);
		else {
			if (color == 0)
				text_crono.setTextColor(0xff99ff00);
			else if ((color != -2) && (posicion_color != 1))
				text_crono.setTextColor(0xff92e123);
			else
				text_crono.setTextColor(0xff5b8800);
		}
		text_crono.setGravity(Gravity.CENTER);
		text_crono.setTextSize(size_fuente(context));
		text_crono.setText(time);
		
		RelativeLayout.LayoutParams p_layout_textos = new RelativeLayout.LayoutParams((pix*60/100),
				(pix2*10/100));
		p_layout_textos.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		p_layout_textos.leftMargin = (pix*4/100);
		RelativeLayout layout_textos = (RelativeLayout) popupView.findViewById(R.id.layoutTextos);
		layout_textos.setLayoutParams(p_layout_textos);
		TextView crono_actual = (TextView) popupView.findViewById(R.id.cronoActual);
		TextView text_central = (TextView) popupView.findViewById(R.id.textCentral);
		// With es_menor 1 the four record views from the layout are filled and text_central is
		// left as the layout has it. Otherwise text_central shows the current time when there is
		// no record, the record when es_menor is 0, and no text for other values. All use
		// size_fuente minus 4.
		if (es_menor == 1) {
			TextView recor_anterior = (TextView) popupView.findViewById(R.id.textRecorAnterior);
			TextView crono_anterior = (TextView) popupView.findViewById(R.id.cronoAnterior);
			TextView recor_actual = (TextView) popupView.findViewById(R.id.textRecorActual);
			recor_anterior.setTextColor(num_color_fuente);
			recor_anterior.setTextSize(size_fuente(context)-4);
        	recor_anterior.setText(context.getResources().getText(R.string.tiempo_anterior));
			crono_anterior.setTextColor(num_color_fuente);
			crono_anterior.setTextSize(size_fuente(context)-4);
			crono_anterior.setText(time_record);
			recor_actual.setTextColor(num_color_fuente);
			recor_actual.setTextSize(size_fuente(context)-4);
			recor_actual.setText(context.getResources().getText(R.string.tiempo_actual));
			crono_actual.setTextColor(num_color_fuente);
			crono_actual.setTextSize(size_fuente(context)-4);
			crono_actual.setText(time);
		}
		else {
			text_central.setTextColor(num_color_fuente);
			text_central.setGravity(Gravity.CENTER);
			text_central.setTextSize(size_fuente(context)-4);
			if (time_record == null)
				text_central.setText(context.getResources().getText(R.string.mejor_tiempo) + "      " + time);
			else if (es_menor == 0)
				text_central.setText(context.getResources().getText(R.string.mejor_tiempo) + "      " + time_record);
		}
		
		// Reset and OK split the bottom. OK is 2 px wider than half so the pair still spans pix
		// when pix/2 rounds down: pix 1081 gives 540 and 542.
		RelativeLayout.LayoutParams p_bt_1 = new RelativeLayout.LayoutParams(pix/2, (pix2*10/100));
		p_bt_1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		Button bt_1_reset = new Button(context);
		bt_1_reset.setTextSize(size_fuente(context));
		bt_1_reset.setTextColor(num_color_fuente);
		bt_1_reset.setText(context.getResources().getText(R.string.reset_color));
		if (num_sonido == 0)
			bt_1_reset.setSoundEffectsEnabled(false);
		bt_1_reset.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the reset settings panel on top of the results window.
				creaConfig_reset(context, pix, pix2);
			}
		});
		
		RelativeLayout.LayoutParams p_bt_2 = new RelativeLayout.LayoutParams((pix/2)+2, (pix2*10/100));
		p_bt_2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		p_bt_2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		Button bt_2 = new Button(context);
		bt_2.setTextSize(size_fuente(context));
		bt_2.setTextColor(num_color_fuente);
		bt_2.setText("OK");
		if (num_sonido == 0)
			bt_2.setSoundEffectsEnabled(false);
		bt_2.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup_ventana_final.dismiss();
			}
		});
		
		int id_color_botones;
		Tamanos tamanos = new Tamanos();
		if (color == -2)
			id_color_botones = tamanos.size_degra_final(context, 0);
		else
			id_color_botones = tamanos.size_degra_final(context, 0);
		
		bt_1_reset.setBackgroundResource(id_color_botones);
		bt_2.setBackgroundResource(id_color_botones);

		// text_copa is added after bt_copa with the same size, right margin and top margin, so the
		// centred label is drawn over the cup icon.
		layout.addView(boton_config, p_button_config);
		layout.addView(bt_copa, p_bt_copa);
		// la palabra del boton, encima de la copa
		TextView text_copa = new TextView(context);
		text_copa.setText(R.string.puntuaciones);
		text_copa.setTextColor(Color.BLACK);
		text_copa.setTextSize(8);
		text_copa.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams p_text_copa = new RelativeLayout.LayoutParams(pix*12/100, pix*12/100);
		p_text_copa.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		p_text_copa.topMargin = p_bt_copa.topMargin;
		p_text_copa.rightMargin = p_bt_copa.rightMargin;
		layout.addView(text_copa, p_text_copa);
		layout.addView(text_piezas, p_text_piezas);
		layout.addView(text_crono, p_text_crono);
		layout.addView(bt_1_reset, p_bt_1);
		layout.addView(bt_2, p_bt_2);
		
		// Focus settings are needed for the key listener below to receive MENU and BACK.
		popup_ventana_final.setFocusable(true);
	   	popup_ventana_final.getContentView().setFocusableInTouchMode(true);
	   	popup_ventana_final.showAtLocation(popupView, Gravity.CENTER_HORIZONTAL, 0, -pix);
	   	popup_ventana_final.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// num_ordenar is not reloaded here; it keeps the last value this instance set. Any
				// value other than 2 schedules backPresionado 500 ms after the window closes, on
				// the thread that created the Handler.
				if (num_ordenar != 2) {
					Handler h = new Handler();
					h.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							puzzle.backPresionado();
						}
					}, 500);
				}
			}
		});
	   	// MENU on its first key-down opens the reset panel and is consumed. BACK closes the
	   	// window, but handled stays false, so the method returns false for it.
	   	popup_ventana_final.getContentView().setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
	            if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
	            	creaConfig_reset(context, pix, pix2);
	            	handled = true;
	            }
	            else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
	            	popup_ventana_final.dismiss();
	            }	
				return handled;
			}
		});
	}
	
	/**
	 * Settings panel from popup_config with the same piece count, style, ajuste and ordenar rows
	 * as creaConfig and an accept row instead of sound. The piece count is stored on each slider
	 * release, and no images are rebuilt. Accept sets num_ordenar to 2, closes the results window
	 * and this panel, then calls Acciones.reset, so popup_ventana_final must already exist.
	 */
	public void creaConfig_reset (final Context context, final int pix, final int pix2) {
		final SharedPreferences prefs = context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popup_config, null);
		final PopupWindow popup_reset = new PopupWindow(popupView, pix, pix2);
		popup_reset.setAnimationStyle(R.style.animationName);
		RelativeLayout.LayoutParams p_popup_menu = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		RelativeLayout layout_popup_menu = (RelativeLayout) popupView.findViewById(R.id.layout_popup_config);
		layout_popup_menu.setLayoutParams(p_popup_menu);
		int alto_p_b1 = (pix2*10)/100;
		// Stroke width used as negative margins so adjacent row borders overlap, as in creaConfig.
		int pixeles = Tamanos.size_stroke(context, 1);
		GradientDrawable gd = new GradientDrawable(); 
		gd.setStroke(pixeles, 0xffffcc00); 
		gd.setColor(Color.TRANSPARENT);
		
		RelativeLayout.LayoutParams p_boton_0 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, alto_p_b1);
		RelativeLayout.LayoutParams p_boton_1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, alto_p_b1);
		p_boton_1.addRule(RelativeLayout.BELOW, R.id.cerrar);
		
		RelativeLayout.LayoutParams p_boton_2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, alto_p_b1);
		p_boton_2.addRule(RelativeLayout.BELOW, R.id.lSeekBar);
		
		RelativeLayout.LayoutParams p_boton_3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, alto_p_b1);
		p_boton_3.addRule(RelativeLayout.BELOW, R.id.estilo_pieza);
		
		RelativeLayout.LayoutParams p_boton_4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, alto_p_b1);
		p_boton_4.addRule(RelativeLayout.BELOW, R.id.ajuste);
		
		RelativeLayout.LayoutParams p_boton_5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, alto_p_b1);
		p_boton_5.addRule(RelativeLayout.BELOW, R.id.ordenar);
		
		int size_padding = (pix*4)/100;
		Tamanos tamanos = new Tamanos();
		int text_size = tamanos.size_fuente(context);
		
		Drawable icono = ContextCompat.getDrawable(context, R.drawable.icon_back_1);
		icono.setBounds(0, 0, (pix2*7/100), (pix2*7/100));
		
		Button bt_cerrar = (Button) popupView.findViewById(R.id.cerrar);
		bt_cerrar.setBackgroundDrawable(gd);
		bt_cerrar.setCompoundDrawables(icono, null, null, null);
		p_boton_0.leftMargin = -pixeles;
		p_boton_0.rightMargin = -pixeles;
		bt_cerrar.setLayoutParams(p_boton_0);
		bt_cerrar.setPadding(size_padding, 0, 0, 0);
		bt_cerrar.setSoundEffectsEnabled(false);
		bt_cerrar.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popup_reset.dismiss();
			}
		});
		int estilo_pieza = prefs.getInt("estilo_pieza", 0);
		// Reloaded from preferences with default 36, replacing the Puzzle.num_piezas value
		// ventana_final put in the field.
		num_piezas = prefs.getInt("num_piezas", 36);
		final TextView textView1 = (TextView) popupView.findViewById(R.id.textView1);
		textView1.setTextSize(text_size);
		final TextView textView2 = (TextView) popupView.findViewById(R.id.textView2);
        textView2.setTextSize(text_size);
        textView2.setText(String.valueOf(num_piezas));
		RelativeLayout l_seekBar = (RelativeLayout) popupView.findViewById(R.id.lSeekBar);
		l_seekBar.setBackgroundDrawable(gd);
		l_seekBar.setPadding(size_padding, 0, (pix*6/100), 0);
		p_boton_1.leftMargin = -pixeles;
		p_boton_1.rightMargin = -pixeles;
		p_boton_1.topMargin = -pixeles;
		l_seekBar.setLayoutParams(p_boton_1);
		SeekBar barra_piezas = (SeekBar) popupView.findViewById(R.id.seekBar1);

    	RelativeLayout.LayoutParams p_barra_piezas = new RelativeLayout.LayoutParams((pix*60/100), RelativeLayout.LayoutParams.WRAP_CONTENT);
    	p_barra_piezas.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    	barra_piezas.setLayoutParams(p_barra_piezas);
    	barra_piezas.setMax(70);
    	// Same placement as creaConfig: each count sits mid-band, 16 at 5 to 256 at 65; unknown
    	// counts leave the layout's progress.
    	switch (num_piezas) {
		case 16:
			barra_piezas.setProgress(5);
			break;
		case 36:
			barra_piezas.setProgress(15);
			break;
		case 64:
			barra_piezas.setProgress(25);
			break;
		case 100:
			barra_piezas.setProgress(35);
			break;
		case 144:
			barra_piezas.setProgress(45);
			break;
		case 196:
			barra_piezas.setProgress(55);
			break;
		case 256:
			barra_piezas.setProgress(65);
			break;
		default:
			break;
		}
    	barra_piezas.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Stored each time a drag ends, so the saved count is the band under the thumb at
				// release. Changes that arrive without a touch drag, such as from keys, only
				// update the label.
				edit_put(context, "num_piezas", num_piezas);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progresValue,
					boolean fromUser) {
				// Same band mapping as creaConfig; for example progress 63 falls in 60–70 and
				// gives 256.
				num_piezas = progresValue;
				if (num_piezas >= 0 && num_piezas < 10)
					num_piezas = 16;
				else if (num_piezas > 9 && num_piezas < 20)
					num_piezas = 36;
				else if (num_piezas > 19 && num_piezas < 30)
					num_piezas = 64;
				else if (num_piezas > 29 && num_piezas < 40)
					num_piezas = 100;
				else if (num_piezas > 39 && num_piezas < 50)
					num_piezas = 144;
				else if (num_piezas > 49 && num_piezas < 60)
					num_piezas = 196;
				else if (num_piezas > 59)
					num_piezas = 256;
				
				textView2.setText(String.valueOf(num_piezas));
			}
		});
		
		final Button bt_estilo_pieza = (Button) popupView.findViewById(R.id.estilo_pieza);
		bt_estilo_pieza.setBackgroundDrawable(gd);
		p_boton_2.leftMargin = -pixeles;
		p_boton_2.rightMargin = -pixeles;
		p_boton_2.topMargin = -pixeles;
		bt_estilo_pieza.setTextSize(text_size);
		bt_estilo_pieza.setPadding(size_padding, 0, size_padding, 0);
		Drawable icono_estilo;
		if (estilo_pieza == 0) {
			icono_estilo = ContextCompat.getDrawable(context, R.drawable.estilo0);
			icono_estilo.setBounds(0, 0, (pix2*9/100), (pix2*7/100));
		}
		else if (estilo_pieza == 1) {
			icono_estilo = ContextCompat.getDrawable(context, R.drawable.estilo1);
			icono_estilo.setBounds(0, 0, (pix2*7/100), (pix2*7/100));
		}
		else if (estilo_pieza == 2) {
			icono_estilo = ContextCompat.getDrawable(context, R.drawable.estilo2);
			icono_estilo.setBounds(0, 0, (pix2*7/100), (pix2*7/100));
		}
		else if (estilo_pieza == 3) {
			icono_estilo = ContextCompat.getDrawable(context, R.drawable.estilo3);
			icono_estilo.setBounds(0, 0, (pix2*7/100), (pix2*7/100));
		}
		else {
			icono_estilo = ContextCompat.getDrawable(context, R.drawable.estilo4);
			icono_estilo.setBounds(0, 0, (pix2*7/100), (pix2*7/100));
		}
		bt_estilo_pieza.setCompoundDrawables(null, null, icono_estilo, null);
		bt_estilo_pieza.setLayoutParams(p_boton_2);
		bt_estilo_pieza.setSoundEffectsEnabled(false);
		bt_estilo_pieza.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same style cycle as creaConfig, 0→1→2→3→4→0, read from and written straight back
				// to preferences.
				int estilo_pieza = prefs.getInt("estilo_pieza", 0);
				Drawable icono_estilo;
				if  (estilo_pieza == 0) {
					estilo_pieza = 1;
					icono_estilo = ContextCompat.getDrawable(context, R.drawable.estilo1);
					icono_estilo.setBounds(0, 0, (pix2*7/100), (pix2*7/100));
				}
				else if  (estilo_pieza == 1) {
					estilo_pieza = 2;
					icono_estilo = ContextCompat.getDrawable(context, R.drawable.estilo2);
					icono_estilo.setBounds(0, 0, (pix2*7/100), (pix2*7/100));
				}
				else if  (estilo_pieza == 2) {
					estilo_pieza = 3;
					icono_estilo = ContextCompat.getDrawable(context, R.drawable.estilo3);
					icono_estilo.setBounds(0, 0, (pix2*7/100), (pix2*7/100));
				}
				else if  (estilo_pieza == 3) {
					estilo_pieza = 4;
					icono_estilo = ContextCompat.getDrawable(context, R.drawable.estilo4);
					icono_estilo.setBounds(0, 0, (pix2*7/100), (pix2*7/100));
				}
				else {
					estilo_pieza = 0;
					icono_estilo = ContextCompat.getDrawable(context, R.drawable.estilo0);
					icono_estilo.setBounds(0, 0, (pix2*9/100), (pix2*7/100));
				}
				bt_estilo_pieza.setCompoundDrawables(null, null, icono_estilo, null);
				edit_put(context, "estilo_pieza", estilo_pieza);
			}
		});
		// Reloaded from preferences because this panel may open without creaConfig having run.
		num_ajuste = prefs.getInt("num_ajuste", 0);
		final Button ajuste = (Button) popupView.findViewById(R.id.ajuste);
		ajuste.setBackgroundDrawable(gd);
		p_boton_3.leftMargin = -pixeles;
		p_boton_3.rightMargin = -pixeles;
		p_boton_3.topMargin = -pixeles;
		ajuste.setTextSize(text_size);
		ajuste.setPadding(size_padding, 0, size_padding, 0);
		final Drawable icono_off = ContextCompat.getDrawable(context, R.drawable.btn_check_off);
		final Drawable icono_on = ContextCompat.getDrawable(context, R.drawable.btn_check_on);
		icono_off.setBounds(0, 0, (pix2*7/100), (pix2*7/100));
		icono_on.setBounds(0, 0, (pix2*7/100), (pix2*7/100));
		if (num_ajuste == 0)
			ajuste.setCompoundDrawables(null, null, icono_off, null);
		else
			ajuste.setCompoundDrawables(null, null, icono_on, null);
		ajuste.setLayoutParams(p_boton_3);
		ajuste.setSoundEffectsEnabled(false);
		ajuste.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (num_ajuste == 0) {
					num_ajuste = 1;
					ajuste.setCompoundDrawables(null, null, icono_on, null);
				}
				else {
					num_ajuste = 0;
					ajuste.setCompoundDrawables(null, null, icono_off, null);
				}
				edit_put(context, "num_ajuste", num_ajuste);
			}
		});
	
		// Defaults to 1 when nothing is stored; toggles are saved at once.
		num_ordenar = prefs.getInt("num_ordenar", 1);
		final Button  bt_ordenar = (Button) popupView.findViewById(R.id.ordenar);
		bt_ordenar.setBackgroundDrawable(gd);
		p_boton_4.leftMargin = -pixeles;
		p_boton_4.rightMargin = -pixeles;
		p_boton_4.topMargin = -pixeles;
		bt_ordenar.setTextSize(text_size);
		bt_ordenar.setPadding(size_padding, 0, size_padding, 0);
		if (num_ordenar == 0) {
			bt_ordenar.setCompoundDrawables(null, null, icono_off, null);
		}
		else
			bt_ordenar.setCompoundDrawables(null, null, icono_on, null);
		bt_ordenar.setLayoutParams(p_boton_4);
		bt_ordenar.setSoundEffectsEnabled(false);
		bt_ordenar.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (num_ordenar == 0) {
					bt_ordenar.setCompoundDrawables(null, null, icono_on, null);
					num_ordenar = 1;
					edit_put(context, "num_ordenar", num_ordenar);
				}
				else {
					bt_ordenar.setCompoundDrawables(null, null, icono_off, null);
					num_ordenar = 0;
					edit_put(context, "num_ordenar", num_ordenar);
				}
			}
		});
		
		Button bt_aceptar = (Button) popupView.findViewById(R.id.aceptar);
		bt_aceptar.setBackgroundDrawable(gd);
		p_boton_5.leftMargin = -pixeles;
		p_boton_5.rightMargin = -pixeles;
		p_boton_5.topMargin = -pixeles;
		bt_aceptar.setTextSize(text_size);
        bt_aceptar.setLayoutParams(p_boton_5);
        bt_aceptar.setSoundEffectsEnabled(false);
        bt_aceptar.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Must come before dismissing popup_ventana_final, whose dismiss listener checks
				// for 2 and then skips backPresionado. The 2 is kept only in the field, not
				// stored.
				num_ordenar = 2;
				popup_ventana_final.dismiss();
				popup_reset.dismiss();
				// Runs after both popups are closed.
				Acciones.reset(context);
			}
		});
 
		// Unlike the results window, both MENU and BACK here only close this panel and report the
		// key as handled, leaving the results window open.
		popup_reset.setFocusable(true);
	   	popup_reset.getContentView().setFocusableInTouchMode(true);
	   	popup_reset.showAtLocation(popupView, Gravity.NO_GRAVITY, 0, 0);
	   	popup_reset.getContentView().setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
	            if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
	            	popup_reset.dismiss();
	            	handled = true;
	            }
	            else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
	            	popup_reset.dismiss();
	            	handled = true;
	            }
				return handled;
			}
		});
	}
	
	/**
	 * Returns a new bitmap of the whole source rotated by angle degrees through a matrix, with
	 * filtering on; for 90 degrees a 200×100 source comes out 100×200.
	 */
	public Bitmap rotar_bitmap(Bitmap source, float angle){
		Matrix matrix = new Matrix();
		  matrix.postRotate(angle);
		  return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
		                              matrix, true);
	}
	
	/**
	 * Picks a text size from the screen size class: large gives 26, xlarge 34, and every other
	 * class, including small, normal and undefined, 18. Callers pass it to setTextSize, which
	 * reads the number in sp.
	 */
	public static int size_fuente (final Context context) {
		int px;
		if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
			px = 26;
    	else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
    		px = 34;
    	else
    		px = 18;
		return px;
	}
	
	/**
	 * Stores one int in "MisPreferencias". commit writes synchronously on the calling thread; its
	 * boolean result is not used. The style and sound listeners rely on the value being readable
	 * right after this returns, since they reread it on the next click.
	 */
	public void edit_put (final Context context, String nombre, int valor) {
		SharedPreferences prefs = context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(nombre, valor);
		editor.commit();
	}
	
	/**
	 * Slides layout in from 36% of pix to the left over 300 ms; fill-after keeps it at its resting
	 * place. layout must have been set by config_menu.
	 */
	public void animacion (int pix) {
		TranslateAnimation anim = new TranslateAnimation(-(pix*36/100), 0, 0, 0);
		anim.setDuration(300);
		anim.setFillAfter(true);
		layout.startAnimation(anim);
	}
	
	/**
	 * Slides the panel a full pix to the left over 500 ms and holds it there, then dismisses
	 * popup_menu after the same 500 ms so the popup closes just as the panel leaves the screen.
	 * The Handler posts to the calling thread's looper.
	 */
	public void animacion_off (int pix) {
		TranslateAnimation anim_off = new TranslateAnimation(0, -pix, 0, 0);
		anim_off.setDuration(500);
		anim_off.setFillAfter(true);
		layout.startAnimation(anim_off);

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				popup_menu.dismiss();
			}
		}, 500);
		
	}
}
