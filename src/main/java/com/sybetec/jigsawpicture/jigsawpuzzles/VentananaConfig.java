/*
 * Builds and shows full-screen popup windows: two pages of toggles and choices, a background-color
 * palette, a popup whose first button opens the app's store page, and a popup of six game buttons.
 * Each choice is written at once to the "MisPreferencias" SharedPreferences through edit_put, and
 * several also call static Acciones methods so the running screen changes too. The constructor
 * caches the screen width and height in pixels as pix and pix2, and nearly every size below is a
 * percentage of one of them. The field popup_config is shared: creaConfig, creaConfig_reset and
 * rate each assign it, and their listeners read the field when they fire, so they act on whichever
 * of those popups was assigned last. Each popup's key listener closes it on the first press of
 * BACK or MENU.
 */
package com.sybetec.jigsawpicture.jigsawpuzzles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesUtil;

public class VentananaConfig {

    /**
     * Static, yet assigned by every constructor call, so all instances use the context of the most
     * recently built one.
     */
    static	Context context;
    PopupWindow popup_config;
    /**
     * pix and pix2 hold the screen width and height in pixels. Each num_* field and posicion_color
     * mirrors the preference of the same key: most are 0/1 toggles, while num_piezas holds a piece
     * count.
     */
    int pix,pix2,num_sonido,num_ayuda,num_ordenar,num_piezas,num_ajuste,tamano_boton,imagen_fondo,posicion_color;
    SharedPreferences prefs;

    /**
     * Reads the display size once, so the popups keep these dimensions even if the screen size
     * changes later. Only num_sonido (default 1) and num_ayuda (default 0) are loaded here; the
     * other preference fields are read when their popup is built.
     */
    public VentananaConfig(Context context) {
        this.context=context;
        pix = this.context.getResources().getDisplayMetrics().widthPixels;
        pix2 = this.context.getResources().getDisplayMetrics().heightPixels;
        prefs = context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        num_sonido=prefs.getInt("num_sonido",1);
        num_ayuda=prefs.getInt("num_ayuda",0);
    }


    /**
     * Every toggle in this class goes through here. commit() writes synchronously, so the value is
     * stored before the click handler returns.
     */
    public void edit_put(String nombre,int valor){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(nombre,valor);
        editor.commit();
    }

    /**
     * Builds the first page: close, num_sonido toggle, num_ayuda toggle, color palette and a
     * button that opens the second page. width and height are used only to scale the help image
     * and are forwarded to Acciones.fondo_imagen and config_color.
     */
    public void creaConfig(final int width,final int height){

        LayoutInflater layoutInflater	= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView 					= layoutInflater.inflate(R.layout.popup_config2, null);
        // The popup covers the whole screen (pix by pix2); the inner layout is stretched to match
        // it.
        popup_config 					= new PopupWindow(popupView, pix, pix2);
        popup_config.setAnimationStyle(R.style.animationName);
        RelativeLayout.LayoutParams p_popup_menu	= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout layout_popup_menu			= (RelativeLayout)popupView.findViewById(R.id.layout_popup_config);
        layout_popup_menu.setLayoutParams(p_popup_menu);

        // Each row is 10% of the screen height, rounded down by integer division; for pix2 = 1920
        // a row is 192 px and the icons below are 1920*7/100 = 134 px square.
        int alto_p_b1 = pix2 * 10 /100;

        RelativeLayout.LayoutParams p_boton_1		= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,alto_p_b1);
        RelativeLayout.LayoutParams p_boton_2		= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,alto_p_b1);
        // The rows form a vertical chain through BELOW rules: cerrar, then sonido, imagenFondo,
        // colorFondo and reset. Renaming or removing one id breaks the position of the row below
        // it.
        p_boton_2.addRule(RelativeLayout.BELOW,R.id.cerrar);

        RelativeLayout.LayoutParams p_boton_3		= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,alto_p_b1);
        p_boton_3.addRule(RelativeLayout.BELOW,R.id.sonido);
        RelativeLayout.LayoutParams p_boton_4		= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,alto_p_b1);
        p_boton_4.addRule(RelativeLayout.BELOW,R.id.imagenFondo);
        RelativeLayout.LayoutParams p_boton_5		= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,alto_p_b1);
        p_boton_5.addRule(RelativeLayout.BELOW,R.id.colorFondo);

        // Horizontal padding is 4% of the screen width, e.g. 43 px when pix = 1080.
        int size_padding=pix*4/100;

        Tamanos tamanos = new Tamanos();
        int text_size=tamanos.size_fuente(context);
        int pixeles =Tamanos.size_stroke(context, 1);
        // One bordered, transparent drawable is used as the background of every row on this page.
        GradientDrawable gd = new GradientDrawable();
        gd.setStroke(pixeles, 0xFFFFCC00);
        gd.setColor(Color.TRANSPARENT);

        Drawable icono=ContextCompat.getDrawable(context, R.drawable.icon_back_1);
        icono.setBounds(0, 0, pix2*7/100, pix2*7/100);
        Button bt_cerrar=(Button)popupView.findViewById(R.id.cerrar);
        bt_cerrar.setBackgroundDrawable(gd);
        bt_cerrar.setCompoundDrawables(icono, null, null, null);
        bt_cerrar.setPadding(size_padding, 0, 0, 0);
        // Margins equal to minus the stroke width push each row's border past the screen edges,
        // and the negative topMargin on later rows makes each border overlap the one above it, so
        // rows are separated by a single line.
        p_boton_1.leftMargin=-pixeles;
        p_boton_1.rightMargin=-pixeles;
        bt_cerrar.setLayoutParams(p_boton_1);
        bt_cerrar.setSoundEffectsEnabled(false);
        // Only closes this page; nothing has to be saved here because each toggle has already
        // persisted its own value.
        bt_cerrar.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                popup_config.dismiss();
            }
        });

        // Both check icons are loaded once and reused for two rows. setBounds is needed because
        // setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws nothing at sizes
        // that were never set.
        final Drawable icono_off 	= ContextCompat.getDrawable(context, R.drawable.btn_check_off);
        final Drawable icono_on 	= ContextCompat.getDrawable(context, R.drawable.btn_check_on);

        icono_off.setBounds(0, 0, pix2*7/100, pix2*7/100);
        icono_on.setBounds(0, 0, pix2*7/100, pix2*7/100);

        final Button bt_sonido=(Button)popupView.findViewById(R.id.sonido);
        bt_sonido.setBackgroundDrawable(gd);
        bt_sonido.setPadding(size_padding, 0, size_padding, 0);
        bt_sonido.setTextSize(text_size);
        // The icon shows the stored state when the page opens: 0 shows the off icon, and any other
        // value shows the on icon.
        if(num_sonido==0){bt_sonido.setCompoundDrawables(null, null, icono_off, null);}
        else{bt_sonido.setCompoundDrawables(null, null, icono_on, null);}
        p_boton_2.leftMargin=-pixeles;
        p_boton_2.rightMargin=-pixeles;
        p_boton_2.topMargin=-pixeles;
        bt_sonido.setLayoutParams(p_boton_2);
        bt_sonido.setSoundEffectsEnabled(false);
        bt_sonido.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View arg0) {

                // Flips between 0 and 1 and saves at once; the icon and field stay in step because
                // both change in the same branch.
                if(num_sonido==0){
                    bt_sonido.setCompoundDrawables(null, null, icono_on, null);
                    num_sonido=1;
                    edit_put("num_sonido", num_sonido);
                }else{
                    bt_sonido.setCompoundDrawables(null, null, icono_off, null);
                    num_sonido=0;
                    edit_put("num_sonido", num_sonido);
                }
            }
        });

        final Button imagen_fondo=(Button)popupView.findViewById(R.id.imagenFondo);
        imagen_fondo.setBackgroundDrawable(gd);
        imagen_fondo.setPadding(size_padding, 0, size_padding, 0);
        imagen_fondo.setTextSize(text_size);
        if(num_ayuda==0){imagen_fondo.setCompoundDrawables(null, null, icono_off, null);}
        else{imagen_fondo.setCompoundDrawables(null, null, icono_on, null);}
        p_boton_3.leftMargin=-pixeles;
        p_boton_3.rightMargin=-pixeles;
        p_boton_3.topMargin=-pixeles;
        imagen_fondo.setLayoutParams(p_boton_3);
        imagen_fondo.setSoundEffectsEnabled(false);
        // The field is flipped before Acciones.fondo_imagen is called, so that call receives the
        // new value; the value is then persisted.
        imagen_fondo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(num_ayuda==0){num_ayuda=1;imagen_fondo.setCompoundDrawables(null, null, icono_on, null);}
                else{num_ayuda=0;imagen_fondo.setCompoundDrawables(null, null, icono_off, null);}

                Acciones.fondo_imagen(context, num_ayuda, width, height);

                edit_put("num_ayuda", num_ayuda);
            }
        });

        final Button color_fondo=(Button)popupView.findViewById(R.id.colorFondo);
        color_fondo.setBackgroundDrawable(gd);
        color_fondo.setPadding(size_padding, 0, size_padding, 0);
        color_fondo.setTextSize(text_size);
        icono=ContextCompat.getDrawable(context, R.drawable.btn_colores);
        icono.setBounds(0, 0, pix2*7/100, pix2*7/100);
        color_fondo.setCompoundDrawables(null, null, icono, null);
        p_boton_4.leftMargin=-pixeles;
        p_boton_4.rightMargin=-pixeles;
        p_boton_4.topMargin=-pixeles;
        color_fondo.setLayoutParams(p_boton_4);
        color_fondo.setSoundEffectsEnabled(false);
        // Opens the palette first and then closes this page, so the palette appears as this popup
        // goes away.
        color_fondo.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                config_color(width, height);
                popup_config.dismiss();
            }
        });

        Button reset=(Button)popupView.findViewById(R.id.reset);
        reset.setBackgroundDrawable(gd);
        reset.setPadding(size_padding, 0, size_padding, 0);
        reset.setTextSize(text_size);
        p_boton_5.leftMargin=-pixeles;
        p_boton_5.rightMargin=-pixeles;
        p_boton_5.topMargin=-pixeles;
        reset.setLayoutParams(p_boton_5);
        reset.setSoundEffectsEnabled(false);
        // Clears popup_config after dismissing; creaConfig_reset then assigns the field again, so
        // any listener that reads the field afterwards closes the second page.
        reset.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                popup_config.dismiss();
                popup_config=null;
                creaConfig_reset();
            }
        });


        // The preview image is added only when num_ayuda is 0. Its square side is 42% of the
        // screen height, and it sits 54% of the height down the page, below the five rows (five
        // rows at 10% each reach about 50%).
        if(num_ayuda==0){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pix2*42/100,pix2*42/100);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
            params.topMargin=pix2*54/100;

            ImageView imagen_ayuda = new ImageView(context);
            imagen_ayuda.setAdjustViewBounds(true);
            imagen_ayuda.setScaleType(ImageView.ScaleType.FIT_XY);

            Bitmap original;

            // Puzzle.estilo == -1 selects a drawable looked up by the resource name in
            // Puzzle.nombre_imagen; any other value treats the same string as a file path.
            String nombre_id= Puzzle.nombre_imagen;
            int id_bitmap=context.getResources().getIdentifier(nombre_id, "drawable", context.getPackageName());
            Resources resources = context.getResources();
            if (Puzzle.estilo==-1) {
                original= BitmapFactory.decodeResource(resources,id_bitmap);
            }else{
                original= BitmapFactory.decodeFile(nombre_id);
            }

            // A failed decode leaves original null; scaling is skipped and the ImageView is given
            // no bitmap. Otherwise the image is scaled to half of width and half of height.
            if (original != null)
                original=Bitmap.createScaledBitmap(original, width/2,height/2,true);
            imagen_ayuda.setImageBitmap(original);
            imagen_ayuda.setLayoutParams(params);
            layout_popup_menu.addView(imagen_ayuda);

            Animation fade=AnimationUtils.loadAnimation(context, R.anim.animation_on2);
            imagen_ayuda.startAnimation(fade);

            imagen_ayuda.setSoundEffectsEnabled(false);
            // Tapping the preview closes the page.
            imagen_ayuda.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    popup_config.dismiss();
                }
            });
        }



        // Focus lets the content view receive the key events handled by the listener below.
        popup_config.setFocusable(true);
        popup_config.getContentView().setFocusableInTouchMode(true);
        // Centred horizontally and raised by 8% of the screen height, e.g. 153 px when pix2 =
        // 1920.
        popup_config.showAtLocation(popupView, Gravity.CENTER_HORIZONTAL, 0, -pix2*8/100);

        // Consumes only the first ACTION_DOWN of MENU or BACK (repeat count 0), so holding the key
        // closes the page once. Every other event, including the matching key-up, returns false
        // and passes on.
        popup_config.getContentView().setOnKeyListener(new OnKeyListener() {@Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean flag = true;
            if (keyCode == KeyEvent.KEYCODE_MENU
                    && event.getRepeatCount() == 0
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                popup_config.dismiss();

            }else if(keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                popup_config.dismiss();

            }else{
                flag=false;
            }
            return flag;
        }});


    }

    /**
     * Builds the second page from the popup_config layout: a piece-count bar, a cycling
     * piece-style button, two 0/1 toggles and an accept button. The popup is stored in
     * popup_config, replacing any earlier one there.
     */
    public void creaConfig_reset(){

        LayoutInflater layoutInflater	= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView 					= layoutInflater.inflate(R.layout.popup_config, null);
        popup_config 					= new PopupWindow(popupView, pix, pix2);
        popup_config.setAnimationStyle(R.style.animationName);
        RelativeLayout.LayoutParams p_popup_menu	= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout layout_popup_menu			= (RelativeLayout)popupView.findViewById(R.id.layout_popup_config);
        layout_popup_menu.setLayoutParams(p_popup_menu);

        RelativeLayout.LayoutParams p_boton_0;
        RelativeLayout.LayoutParams p_boton_1;
        RelativeLayout.LayoutParams p_boton_2;
        RelativeLayout.LayoutParams p_boton_3;
        RelativeLayout.LayoutParams p_boton_4;
        RelativeLayout.LayoutParams p_boton_5;

        int alto_p_b1 = pix2 * 10 /100;

        int pixeles =Tamanos.size_stroke(context, 1);
        GradientDrawable gd = new GradientDrawable();
        gd.setStroke(pixeles, 0xFFFFCC00);
        gd.setColor(Color.TRANSPARENT);

        // Rows chain downward through BELOW rules: cerrar, lSeekBar, estilo_pieza, ajuste,
        // ordenar, then aceptar. Each row is 10% of the screen height, as on the first page.
        p_boton_0		= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,alto_p_b1);
        p_boton_1		= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,alto_p_b1);
        p_boton_1.addRule(RelativeLayout.BELOW,R.id.cerrar);

        p_boton_2		= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,alto_p_b1);
        p_boton_2.addRule(RelativeLayout.BELOW,R.id.lSeekBar);

        p_boton_3		= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,alto_p_b1);
        p_boton_3.addRule(RelativeLayout.BELOW,R.id.estilo_pieza);
        p_boton_4		= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,alto_p_b1);
        p_boton_4.addRule(RelativeLayout.BELOW,R.id.ajuste);
        p_boton_5		= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,alto_p_b1);
        p_boton_5.addRule(RelativeLayout.BELOW,R.id.ordenar);

        int size_padding=pix*4/100;

        Drawable icono=ContextCompat.getDrawable(context, R.drawable.icon_back_1);
        icono.setBounds(0, 0, pix2*7/100, pix2*7/100);


        Button bt_cerrar=(Button)popupView.findViewById(R.id.cerrar);
        bt_cerrar.setBackgroundDrawable(gd);
        bt_cerrar.setCompoundDrawables(icono, null, null, null);
        p_boton_0.leftMargin=-pixeles;
        p_boton_0.rightMargin=-pixeles;
        bt_cerrar.setLayoutParams(p_boton_0);
        bt_cerrar.setPadding(size_padding, 0, 0, 0);
        bt_cerrar.setSoundEffectsEnabled(false);
        bt_cerrar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popup_config.dismiss();
            }
        });


        Tamanos tamanos = new Tamanos();
        int text_size=tamanos.size_fuente(context);

        // Defaults apply when nothing is stored: style 0 and 36 pieces.
        int estilo_pieza=prefs.getInt("estilo_pieza",0);
        num_piezas=prefs.getInt("num_piezas",36);

        TextView textView1 = (TextView)popupView.findViewById(R.id.textView1);
        textView1.setTextSize(text_size);

        final TextView textView2 = (TextView)popupView.findViewById(R.id.textView2);
        textView2.setTextSize(text_size);
        textView2.setText(String.valueOf(num_piezas));

        RelativeLayout l_seekBar=(RelativeLayout)popupView.findViewById(R.id.lSeekBar);
        l_seekBar.setBackgroundDrawable(gd);
        l_seekBar.setPadding(size_padding, 0, pix*6/100, 0);
        p_boton_1.leftMargin=-pixeles;
        p_boton_1.rightMargin=-pixeles;
        p_boton_1.topMargin=-pixeles;
        l_seekBar.setLayoutParams(p_boton_1);

        SeekBar barra_piezas= (SeekBar)popupView.findViewById(R.id.seekBar1);
        RelativeLayout.LayoutParams p_barra_piezas = new RelativeLayout.LayoutParams(pix*60/100,RelativeLayout.LayoutParams.WRAP_CONTENT);
        p_barra_piezas.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        barra_piezas.setLayoutParams(p_barra_piezas);
        // Progress runs from 0 to 70, giving seven bands of ten steps each, one band per piece
        // count.
        barra_piezas.setMax(70);
        // Puts the thumb in the middle of the band for the stored count, e.g. 100 pieces gives
        // 3*10+5 = 35. A stored count that is not one of the seven values leaves the bar's
        // progress unchanged.
        switch(num_piezas){
            case 16:
                barra_piezas.setProgress((0*10)+5);
                break;
            case 36:
                barra_piezas.setProgress((1*10)+5);
                break;
            case 64:
                barra_piezas.setProgress((2*10)+5);
                break;
            case 100:
                barra_piezas.setProgress((3*10)+5);
                break;
            case 144:
                barra_piezas.setProgress((4*10)+5);
                break;
            case 196:
                barra_piezas.setProgress((5*10)+5);
                break;
            case 256:
                barra_piezas.setProgress((6*10)+5);
                break;
            default:
                break;
        }
        // The listener is attached after setProgress, so the initial position does not overwrite
        // num_piezas or the label.
        barra_piezas.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                // every band of 10 steps on the bar selects one piece count
                num_piezas=progresValue;
                // Example: progress 35 is in 30 to 39, so num_piezas becomes 100; progress 70 (the
                // maximum) falls in the last branch and gives 256.
                if(num_piezas>=0 && num_piezas<10){
                    num_piezas=16;
                }else if(num_piezas>9 && num_piezas<20){
                    num_piezas=36;
                }else if(num_piezas>19 && num_piezas<30){
                    num_piezas=64;
                }else if(num_piezas>29 && num_piezas<40){
                    num_piezas=100;
                }else if(num_piezas>39 && num_piezas<50){
                    num_piezas=144;
                }else if(num_piezas>49 && num_piezas<60){
                    num_piezas=196;
                }else if(num_piezas>59){
                    num_piezas=256;
                }

                textView2.setText(String.valueOf(num_piezas));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Only the value reached when the finger is lifted is saved; the label updates on
            // every step while dragging.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                edit_put("num_piezas", num_piezas);
            }
        });


        final Button bt_estilo_pieza=(Button)popupView.findViewById(R.id.estilo_pieza);
        bt_estilo_pieza.setBackgroundDrawable(gd);
        p_boton_2.leftMargin=-pixeles;
        p_boton_2.rightMargin=-pixeles;
        p_boton_2.topMargin=-pixeles;
        bt_estilo_pieza.setTextSize(text_size);
        bt_estilo_pieza.setPadding(size_padding, 0, size_padding, 0);

        Drawable icono_estilo;

        // Styles 0 to 3 each have an icon; any other stored value shows estilo4. The style 0 icon
        // is drawn wider (9% of the height) than the others (7%).
        if(estilo_pieza==0){
            icono_estilo=ContextCompat.getDrawable(context, R.drawable.estilo0);
            icono_estilo.setBounds(0, 0, pix2*9/100, pix2*7/100);
        }else if(estilo_pieza==1){
            icono_estilo=ContextCompat.getDrawable(context, R.drawable.estilo1);
            icono_estilo.setBounds(0, 0, pix2*7/100, pix2*7/100);
        }else if(estilo_pieza==2){
            icono_estilo=ContextCompat.getDrawable(context, R.drawable.estilo2);
            icono_estilo.setBounds(0, 0, pix2*7/100, pix2*7/100);
        }else if(estilo_pieza==3){
            icono_estilo=ContextCompat.getDrawable(context, R.drawable.estilo3);
            icono_estilo.setBounds(0, 0, pix2*7/100, pix2*7/100);
        }else{
            icono_estilo=ContextCompat.getDrawable(context, R.drawable.estilo4);
            icono_estilo.setBounds(0, 0, pix2*7/100, pix2*7/100);
        }

        bt_estilo_pieza.setCompoundDrawables(null, null, icono_estilo, null);
        bt_estilo_pieza.setLayoutParams(p_boton_2);
        bt_estilo_pieza.setSoundEffectsEnabled(false);
        bt_estilo_pieza.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {

                // Reads the current style from preferences rather than from a field, then moves
                // forward one step: 0 to 1 to 2 to 3 to 4, and any other value back to 0. The new
                // value is saved, so the next click continues from it.
                int estilo_pieza=prefs.getInt("estilo_pieza",0);
                Drawable icono_estilo;

                if(estilo_pieza==0){
                    estilo_pieza=1;
                    icono_estilo=ContextCompat.getDrawable(context, R.drawable.estilo1);
                    icono_estilo.setBounds(0, 0, pix2*7/100, pix2*7/100);
                }else if(estilo_pieza==1){
                    estilo_pieza=2;
                    icono_estilo=ContextCompat.getDrawable(context, R.drawable.estilo2);
                    icono_estilo.setBounds(0, 0, pix2*7/100, pix2*7/100);
                }else if(estilo_pieza==2){
                    estilo_pieza=3;
                    icono_estilo=ContextCompat.getDrawable(context, R.drawable.estilo3);
                    icono_estilo.setBounds(0, 0, pix2*7/100, pix2*7/100);
                }else if(estilo_pieza==3){
                    estilo_pieza=4;
                    icono_estilo=ContextCompat.getDrawable(context, R.drawable.estilo4);
                    icono_estilo.setBounds(0, 0, pix2*7/100, pix2*7/100);
                }else{
                    estilo_pieza=0;
                    icono_estilo=ContextCompat.getDrawable(context, R.drawable.estilo0);
                    icono_estilo.setBounds(0, 0, pix2*9/100, pix2*7/100);
                }

                bt_estilo_pieza.setCompoundDrawables(null, null, icono_estilo, null);

                edit_put("estilo_pieza", estilo_pieza);
            }
        });


        // Defaults to 0 (off) when nothing is stored.
        num_ajuste=prefs.getInt("num_ajuste",0);
        final Button ajuste=(Button)popupView.findViewById(R.id.ajuste);
        ajuste.setBackgroundDrawable(gd);
        p_boton_3.leftMargin=-pixeles;
        p_boton_3.rightMargin=-pixeles;
        p_boton_3.topMargin=-pixeles;
        ajuste.setTextSize(text_size);
        ajuste.setPadding(size_padding, 0, size_padding, 0);

        final Drawable icono_off 	= ContextCompat.getDrawable(context, R.drawable.btn_check_off);
        final Drawable icono_on 	= ContextCompat.getDrawable(context, R.drawable.btn_check_on);

        icono_off.setBounds(0, 0, pix2*7/100, pix2*7/100);
        icono_on.setBounds(0, 0, pix2*7/100, pix2*7/100);

        if(num_ajuste==0){ajuste.setCompoundDrawables(null, null, icono_off, null);}
        else{ajuste.setCompoundDrawables(null, null, icono_on, null);}

        ajuste.setLayoutParams(p_boton_3);
        ajuste.setSoundEffectsEnabled(false);
        // Flips num_ajuste between 0 and 1, updates its icon and persists it immediately.
        ajuste.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                if(num_ajuste==0){num_ajuste=1;ajuste.setCompoundDrawables(null, null, icono_on, null);}
                else{num_ajuste=0;ajuste.setCompoundDrawables(null, null, icono_off, null);}
                edit_put("num_ajuste", num_ajuste);
            }
        });


        // num_ordenar defaults to 1 (on), unlike num_ajuste.
        num_ordenar=prefs.getInt("num_ordenar",1);
        final Button bt_ordenar=(Button)popupView.findViewById(R.id.ordenar);
        bt_ordenar.setBackgroundDrawable(gd);
        p_boton_4.leftMargin=-pixeles;
        p_boton_4.rightMargin=-pixeles;
        p_boton_4.topMargin=-pixeles;
        bt_ordenar.setTextSize(text_size);
        bt_ordenar.setPadding(size_padding, 0, size_padding, 0);
        if(num_ordenar==0){bt_ordenar.setCompoundDrawables(null, null, icono_off, null);}
        else{bt_ordenar.setCompoundDrawables(null, null, icono_on, null);}
        bt_ordenar.setLayoutParams(p_boton_4);
        bt_ordenar.setSoundEffectsEnabled(false);
        bt_ordenar.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View arg0) {

                if(num_ordenar==0){
                    bt_ordenar.setCompoundDrawables(null, null, icono_on, null);
                    num_ordenar=1;
                    edit_put("num_ordenar",num_ordenar);
                }else{
                    bt_ordenar.setCompoundDrawables(null, null, icono_off, null);
                    num_ordenar=0;
                    edit_put("num_ordenar",num_ordenar);
                }
            }
        });


        Button bt_aceptar=(Button)popupView.findViewById(R.id.aceptar);
        bt_aceptar.setBackgroundDrawable(gd);
        p_boton_5.leftMargin=-pixeles;
        p_boton_5.rightMargin=-pixeles;
        p_boton_5.topMargin=-pixeles;
        bt_aceptar.setTextSize(text_size);
        bt_aceptar.setLayoutParams(p_boton_5);
        bt_aceptar.setSoundEffectsEnabled(false);
        // Dismisses and clears popup_config before calling Acciones.reset, which receives only the
        // context.
        bt_aceptar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                popup_config.dismiss();
                popup_config=null;
                Acciones.reset(context);
            }
        });


        popup_config.setFocusable(true);
        popup_config.getContentView().setFocusableInTouchMode(true);
        // Unlike the other popups, this one is shown at the top-left origin with no offset.
        popup_config.showAtLocation(popupView, Gravity.NO_GRAVITY, 0, 0);

        // Same handling as on the first page: the first MENU or BACK press closes the popup, and
        // every other event is passed on.
        popup_config.getContentView().setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View arg0, int keyCode, KeyEvent event) {
                boolean flag=true;
                if (keyCode == KeyEvent.KEYCODE_MENU
                        && event.getRepeatCount() == 0
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    popup_config.dismiss();
                }else if(keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    popup_config.dismiss();
                }else{
                    flag=false;
                }
                return flag;
            }});

    }


    /**
     * Uses a local PopupWindow, so opening it does not replace popup_config. The six game buttons
     * and the key handler are separate listener classes given this instance plus either the popup
     * or the two status values.
     */
    public void mas_juegos(){
        LayoutInflater layoutInflater	= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView 					= layoutInflater.inflate(R.layout.popup_mas_juegos, null);
        PopupWindow popup_mas_juegos	= new PopupWindow(popupView, pix, pix2);
        popup_mas_juegos.setAnimationStyle(R.style.animationNameMj);

        // Play-services availability and network state are checked once when the popup opens; the
        // listeners receive these values and do not see changes made while it stays open.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        boolean conexion = isNetworkAvailable();

        popupView.findViewById(R.id.cerrar).setOnClickListener(new VentananaConfigClosure15(this, popup_mas_juegos));
        popupView.findViewById(R.id.juego1).setOnClickListener(new VentananaConfigClosure16(this, status, conexion));
        popupView.findViewById(R.id.juego2).setOnClickListener(new VentananaConfigClosure17(this, status, conexion));
        popupView.findViewById(R.id.juego3).setOnClickListener(new VentananaConfigClosure18(this, status, conexion));
        popupView.findViewById(R.id.juego4).setOnClickListener(new VentananaConfigClosure19(this, status, conexion));
        popupView.findViewById(R.id.juego5).setOnClickListener(new VentananaConfigClosure20(this, status, conexion));
        popupView.findViewById(R.id.juego6).setOnClickListener(new VentananaConfigClosure21(this, status, conexion));

        popup_mas_juegos.setFocusable(true);
        popup_mas_juegos.getContentView().setFocusableInTouchMode(true);
        popup_mas_juegos.showAtLocation(popupView, Gravity.CENTER_HORIZONTAL, 0, 0);
        popup_mas_juegos.getContentView().setOnKeyListener(new VentananaConfigClosure22(this, popup_mas_juegos));
}


    /**
     * Returns false when there is no active network (getActiveNetworkInfo gives null) or when it
     * is not connected.
     */
    private boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Builds a popup with a text row and two buttons. It is stored in popup_config, so after this
     * call the listeners of creaConfig's page also close this popup.
     */
    public void rate(){
        LayoutInflater layoutInflater	= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView 					= layoutInflater.inflate(R.layout.popup_rate, null);
        popup_config 					= new PopupWindow(popupView, pix, pix2);
        popup_config.setAnimationStyle(R.style.animationNameMj);

        // Both sides of the central box come from the screen width: 90% wide and 80% tall, e.g.
        // 972 by 864 px when pix = 1080.
        RelativeLayout.LayoutParams p_layout_rate	= new RelativeLayout.LayoutParams(pix*90/100,pix*80/100);
        p_layout_rate.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        RelativeLayout layout_central_rate			= (RelativeLayout)popupView.findViewById(R.id.layout_popup_rate);
        layout_central_rate.setLayoutParams(p_layout_rate);

        TextView texto_rate1=(TextView)popupView.findViewById(R.id.texto_rate1);
        texto_rate1.setPadding(pix2*4/100, pix2*2/100, 0, pix2*2/100);
        Drawable icono = ContextCompat.getDrawable(context, R.drawable.icon_rate_1);
        icono.setBounds(0, 0, pix2*8/100, pix2*8/100);
        texto_rate1.setCompoundDrawables(null, null, icono, null);

        RelativeLayout.LayoutParams p_boton1		= new RelativeLayout.LayoutParams(pix*45/100,pix2*9/100);
        p_boton1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        // Both buttons sit on the bottom edge, each 45% of the width; the second is aligned right
        // and is two pixels wider.
        RelativeLayout.LayoutParams p_boton2		= new RelativeLayout.LayoutParams(pix*45/100+2,pix2*9/100);
        p_boton2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        p_boton2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);

        Button boton1=(Button)popupView.findViewById(R.id.boton_rate1);
        boton1.setLayoutParams(p_boton1);
        boton1.setSoundEffectsEnabled(false);
        Button boton2=(Button)popupView.findViewById(R.id.boton_rate2);
        boton2.setLayoutParams(p_boton2);
        boton2.setSoundEffectsEnabled(false);

        // Opens a view intent for the store details page of this app's package name; the popup
        // stays open behind it.
        boton1.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View arg0) {
                String app_pack= context.getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+app_pack));
                context.startActivity(intent);
            }
        });

        // Closes this popup through the shared field.
        boton2.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View arg0) {
                popup_config.dismiss();
            }
        });


        popup_config.setFocusable(true);
        popup_config.getContentView().setFocusableInTouchMode(true);
        popup_config.showAtLocation(popupView, Gravity.CENTER_HORIZONTAL, 0, -pix2*8/100);

        popup_config.getContentView().setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View arg0, int keyCode, KeyEvent event) {
                boolean flag=true;
                if (keyCode == KeyEvent.KEYCODE_MENU
                        && event.getRepeatCount() == 0
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    popup_config.dismiss();
                }else if(keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    popup_config.dismiss();
                }else{
                    flag=false;
                }
                return flag;
            }});

    }


    /**
     * Shows a palette image plus light, dark and default buttons. Each choice updates the screen
     * through Acciones, saves "num_color_fondo" and repaints the view with id botonConfig in the
     * hosting Activity. The width parameter is not read here.
     */
    public void config_color(int width, final int height){

        // Reloaded from preferences each time the palette opens, so the value saved by the light
        // button is picked up on the next opening.
        posicion_color=prefs.getInt("posicion_color",0);
        LayoutInflater layoutInflater	= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView 					= layoutInflater.inflate(R.layout.popup_colores, null);

        // A local popup, separate from popup_config, so only its own listeners close it.
        final PopupWindow popup_colores = new PopupWindow(popupView, pix, pix2);
        popup_colores.setAnimationStyle(R.style.animationName);

        RelativeLayout layout_colores         =(RelativeLayout)popupView.findViewById(R.id.layoutColores);
        RelativeLayout.LayoutParams p_layout_colores	= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout_colores.setLayoutParams(p_layout_colores);

        RelativeLayout.LayoutParams p_cerrar 	= new RelativeLayout.LayoutParams(pix2*7/100,pix2*7/100);
        p_cerrar.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        p_cerrar.topMargin=pix*2/100;
        Button bt_cerrar=(Button)popupView.findViewById(R.id.cerrar);
        bt_cerrar.setLayoutParams(p_cerrar);
        bt_cerrar.setSoundEffectsEnabled(false);
        bt_cerrar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popup_colores.dismiss();
            }
        });

        RelativeLayout.LayoutParams p_image 	= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        p_image.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        p_image.topMargin=pix2*9/100;

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.colores);
        // The palette is scaled to 14% of the screen width and 65% of its height, e.g. 151 by 1248
        // px on a 1080 by 1920 screen.
        final Bitmap b = Bitmap.createScaledBitmap(bitmap, pix*14/100, pix2*65/100, true);

        ImageView image= new ImageView(context);
        image.setLayoutParams(p_image);
        image.setImageBitmap(b);
        image.setScaleType(ScaleType.FIT_XY);
        layout_colores.addView(image);

        if(bitmap!=null){
            bitmap.recycle();
        }

        // the touched pixel of the palette becomes the background color
        image.setOnTouchListener(new OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN samples a color, so dragging does not change it. Returning true
                // for every event keeps later events of the gesture coming to this view.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Touch coordinates are used directly as pixel positions in b. This
                        // matches only while the view shows b at its own size, which its
                        // WRAP_CONTENT size gives.
                        int color= b.getPixel((int)event.getX(),(int)event.getY());

                        // The sampled color is applied first, then persisted, and finally a tinted
                        // version from Acciones.colorFondo_alfa is set as the background of
                        // botonConfig.
                        Acciones.colorFondo(context, color, num_ayuda, posicion_color);
                        Acciones.color_adview(context, color);
                        edit_put("num_color_fondo", color);


                        // The context must be an Activity that contains a view with id
                        // botonConfig; otherwise the cast or the lookup fails when the palette is
                        // touched.
                        ImageView boton_config=(ImageView)((Activity)context).findViewById(R.id.botonConfig);
                        boton_config.setBackgroundColor(Acciones.colorFondo_alfa(context, color));
                        break;
                    }
                }
                return true;
            }
        });


        final ImageView imagen_cerrar=(ImageView)popupView.findViewById(R.id.imageView1);
        imagen_cerrar.setSoundEffectsEnabled(false);
        imagen_cerrar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popup_colores.dismiss();
            }
        });


        // The three buttons share a centred column placed with topMargin alone: oscuro at 74%,
        // defecto at 81% and claro at 88% of the screen height, e.g. 1420, 1555 and 1689 px when
        // pix2 = 1920.
        RelativeLayout.LayoutParams p_color_claro 	= new RelativeLayout.LayoutParams(pix*14/100,pix2*7/100);
        p_color_claro.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        p_color_claro.topMargin=pix2*88/100;
        final Button bt_color_claro=(Button)popupView.findViewById(R.id.claro);
        // Shows which posicion_color value is stored: 0 uses fondo_claro, and any other value uses
        // fondo_claro_p_2.
        if(posicion_color==0){bt_color_claro.setBackgroundResource(R.drawable.fondo_claro);}
        else{bt_color_claro.setBackgroundResource(R.drawable.fondo_claro_p_2);}
        bt_color_claro.setLayoutParams(p_color_claro);
        bt_color_claro.setSoundEffectsEnabled(false);
        // This is the only button that changes posicion_color. It flips the value before calling
        // Acciones.colorFondo and persists both keys, so the dark and default buttons then pass
        // the flipped value.
        bt_color_claro.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int num_color_fondo=Color.TRANSPARENT-2;
                if(posicion_color==0){posicion_color=1;bt_color_claro.setBackgroundResource(R.drawable.fondo_claro_p_2);}
                else{posicion_color=0;bt_color_claro.setBackgroundResource(R.drawable.fondo_claro);}

                Acciones.colorFondo(context, num_color_fondo, num_ayuda, posicion_color);
                Acciones.color_adview(context, num_color_fondo);
                edit_put("num_color_fondo", num_color_fondo);
                edit_put("posicion_color", posicion_color);

                ImageView boton_config=(ImageView)((Activity)context).findViewById(R.id.botonConfig);
                boton_config.setBackgroundResource(R.drawable.degra_copa_final_claro);
            }
        });

        RelativeLayout.LayoutParams p_color_oscuro 	= new RelativeLayout.LayoutParams(pix*14/100,pix2*7/100);
        p_color_oscuro.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        p_color_oscuro.topMargin=pix2*74/100;
        final Button bt_color_oscuro=(Button)popupView.findViewById(R.id.oscuro);
        bt_color_oscuro.setLayoutParams(p_color_oscuro);
        bt_color_oscuro.setSoundEffectsEnabled(false);
        // Applies a fixed opaque color and gives botonConfig the degra_copa_final background, not
        // the tinted one used by the palette.
        bt_color_oscuro.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int num_color_fondo=0xFF636563;

                Acciones.colorFondo(context, num_color_fondo, num_ayuda, posicion_color);
                Acciones.color_adview(context, num_color_fondo);
                edit_put("num_color_fondo", num_color_fondo);

                ImageView boton_config=(ImageView)((Activity)context).findViewById(R.id.botonConfig);
                boton_config.setBackgroundResource(R.drawable.degra_copa_final);
            }
        });

        RelativeLayout.LayoutParams p_reset_color 	= new RelativeLayout.LayoutParams(pix*14/100,pix2*7/100);
        p_reset_color.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        p_reset_color.topMargin=pix2*81/100;
        Button bt_reset_color=(Button)popupView.findViewById(R.id.defecto);
        bt_reset_color.setLayoutParams(p_reset_color);
        bt_reset_color.setSoundEffectsEnabled(false);
        // Applies Color.TRANSPARENT and gives botonConfig the same background as the dark button;
        // posicion_color is passed on unchanged.
        bt_reset_color.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int num_color_fondo=Color.TRANSPARENT;

                Acciones.colorFondo(context, num_color_fondo, num_ayuda, posicion_color);
                Acciones.color_adview(context, num_color_fondo);
                edit_put("num_color_fondo", num_color_fondo);

                ImageView boton_config=(ImageView)((Activity)context).findViewById(R.id.botonConfig);
                boton_config.setBackgroundResource(R.drawable.degra_copa_final);
            }
        });

        popup_colores.setFocusable(true);
        popup_colores.getContentView().setFocusableInTouchMode(true);
        popup_colores.showAtLocation(popupView, Gravity.CENTER_HORIZONTAL, 0, -pix2*8/100);

        // Closes only the palette popup on the first MENU or BACK press and passes every other key
        // on.
        popup_colores.getContentView().setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View arg0, int keyCode, KeyEvent event) {
                boolean flag=true;
                if (keyCode == KeyEvent.KEYCODE_MENU
                        && event.getRepeatCount() == 0
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    popup_colores.dismiss();

                }else if(keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    popup_colores.dismiss();

                }else{
                    flag=false;
                }
                return flag;
            }});

    }




    /**
     * Uses the application context, so the toast does not hold on to the Activity.
     */
    public void toast(String msg){
        Toast.makeText(context.getApplicationContext(),msg, Toast.LENGTH_SHORT).show();}

}
