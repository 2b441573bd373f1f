package com.sybetec.jigsawpicture.jigsawpuzzles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Static helpers that restyle views of the current screen from the "MisPreferencias" store. Any
 * method that casts context to Activity needs an Activity context, or the cast fails.
 */
public class Acciones {
    //Reinicia el puzzle
    public static void reset(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        Intent intent;

        // The restart counter survives app restarts, and a missing key reads as 0. It runs
        // 0,1,2,3,4, and on the call that finds 4 it resets and opens Grande, so every fifth
        // restart goes there instead of reloading.
        int valor_ads = prefs.getInt("valor_ads", 0);

        //Cada 5 partidas se abre la actividad Grande
        if (valor_ads > 3) {
            //Se reinicia el contador de las partidas
            valor_ads = 0;
            editor.putInt("valor_ads", valor_ads);
            editor.commit();

            intent = new Intent(context, Grande.class);
        } else {
            //Se acumula en las partidas
            valor_ads += 1;
            editor.putInt("valor_ads", valor_ads);
            editor.commit();
            //Se recarga la actividad
            intent = ((Activity) context).getIntent();

        }

        // Both targets get the same extras, so the next screen starts with the current image and
        // style.
        intent.putExtra("nombre_imagen", Puzzle.nombre_imagen);
        intent.putExtra("para_cargar", 0);
        intent.putExtra("estilo", Puzzle.estilo);
        ((Activity) context).finish();

        // finish only schedules this activity's end, so the context can still start the next one.
        context.startActivity(intent);
    }

    //INICIA EL FONDO DE LA IMAGEN CON LA AYUDA
    public static void fondo_imagen(Context context, int valor_ayuda, int width, int height) {
        //Color del Fondo
        SharedPreferences prefs = context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        // -2 is the default-background marker and 0 selects the other preset. Any other value is
        // used as an ARGB color by colorFondo and the color_* getters.
        int num_color_fondo = prefs.getInt("num_color_fondo", -2);
        int posicion_color = prefs.getInt("posicion_color", 0);

        // Se coge el layout
        RelativeLayout layout_contenedor = (RelativeLayout) ((Activity) context).findViewById(R.id.layoutContenedor);

        // 0 removes every child, the help image included. Any other value adds a new ImageView
        // without removing views added earlier.
        if (valor_ayuda == 0) {
            //Eliminar todos los hijos del Layout
            layout_contenedor.removeAllViews();

            //Cambiar el color del desenfoque y del fondo
            colorFondo(context, num_color_fondo, valor_ayuda, posicion_color);

        } else {
            //Crear imageview
            ImageView imagen_ayuda = new ImageView(context);

            //Definir tamaño de la imagen
            imagen_ayuda.setAdjustViewBounds(true);
            // Together with the scaling to width x height below, FIT_XY fills the board exactly
            // and ignores the picture's aspect ratio.
            imagen_ayuda.setScaleType(ImageView.ScaleType.FIT_XY);

            //Agregar el imageview al layout
            layout_contenedor.addView(imagen_ayuda);

            String nombre_id = Puzzle.nombre_imagen;
            int id_bitmap = context.getResources().getIdentifier(nombre_id, "drawable", context.getPackageName());
            Resources resources = context.getResources();

            Bitmap original;
            // estilo -1 treats nombre_imagen as the name of a bundled drawable; any other estilo
            // treats it as a file path.
            if (Puzzle.estilo == -1) {
                original = BitmapFactory.decodeResource(resources, id_bitmap);
            } else {
                original = BitmapFactory.decodeFile(Puzzle.nombre_imagen);
            }
            // Decoding yields null when the resource or file cannot be read. Scaling is then
            // skipped and the view gets a null bitmap, so it shows nothing.
            if (original != null)
                original = Bitmap.createScaledBitmap(original, width, height, true);

            //Agregar la imagen al imageview
            imagen_ayuda.setImageBitmap(original);

            //Desenfocar con alfa
            imagen_ayuda.setAlpha(150);

            //Tamaño para el padding
            int pixeles = Tamanos.size_stroke(context, 1);
            // The padding is the same size_stroke width that colorFondo uses for the border, so
            // the image stays inside the border.
            imagen_ayuda.setPadding(pixeles, pixeles, pixeles, pixeles);

            //Cambiar el color del desenfoque y del fondo
            colorFondo(context, num_color_fondo, valor_ayuda, posicion_color);


        }


    }

    //Color del fondo del layout
    public static void colorFondo(Context context, int valor_color, int valor_ayuda, int posicion_color) {

        //Cojo el layout1
        RelativeLayout layout = (RelativeLayout) ((Activity) context).findViewById(R.id.layout1);

        //Cojo el layout contenedor
        RelativeLayout layout_contenedor = (RelativeLayout) ((Activity) context).findViewById(R.id.layoutContenedor);

        //Tamaño del stroke
        int pixeles = Tamanos.size_stroke(context, 1);

        //Si es el valor de por defecto
        if (valor_color == -2) {
            Drawable d = ContextCompat.getDrawable(context, R.drawable.fondo_claro);
            d.setColorFilter(null);
            layout.setBackgroundResource(R.drawable.fondo_claro);

            //Cambiar el color del gradient con el color del fondo
            GradientDrawable gd = new GradientDrawable();

            int color_stroke = 0xff356ca4;
            gd.setStroke(pixeles, color_stroke);

            // Only valor_ayuda 1 gets the opaque help fill; 0 and any other value leave the
            // container transparent.
            if (valor_ayuda == 1) {
                gd.setColor(0xffc1c7ca); //Background
            } else {
                gd.setColor(Color.TRANSPARENT); //Background
            }

            //Asignar gradientDrawable al layout contenedor
            layout_contenedor.setBackgroundDrawable(gd);
        } else if (valor_color == 0) {
            layout.setBackgroundResource(R.drawable.fondo_11);

            //Cambiar el color del gradient con el color del fondo
            GradientDrawable gd = new GradientDrawable();

            int color_stroke = 0xffecd4bf;
            gd.setStroke(pixeles, color_stroke);
            if (valor_ayuda == 1) {
                gd.setColor(0xffc1c7ca); //Background
            } else {
                gd.setColor(Color.TRANSPARENT); //Background
            }

            //Asignar gradientDrawable al layout
            layout_contenedor.setBackgroundDrawable(gd);
        } else {
            //Con el color
            //Si es el color solido
            if (posicion_color == 0) {
                //Fondo del Layout
                float[] hsv = new float[3];
                // Each shade scales saturation and value of the chosen color and keeps its hue
                // (the 1.0 factor changes nothing). With S=1 and V=1 the result is: layout S 0.6,
                // V 0.5; container S 0.7, V 0.4; border S 0.8, V 0.8.
                Color.colorToHSV(valor_color, hsv);
                hsv[1] = hsv[1] * 0.6f; // saturation
                hsv[2] = hsv[2] * 0.5f; //  value
                hsv[0] = hsv[0] * 1.0f; // hue
                int color_layout_1 = Color.HSVToColor(hsv);
                layout.setBackgroundColor(color_layout_1);

                //Cambiar el color del gradient con el color del fondo
                int color_contenedor;

                //Pintar de color el background del layout contenedor
                Color.colorToHSV(valor_color, hsv);
                hsv[1] = hsv[1] * 0.7f; // saturation
                hsv[2] = hsv[2] * 0.4f; //  value
                hsv[0] = hsv[0] * 1.0f; // hue
                color_contenedor = Color.HSVToColor(hsv);
                if (valor_ayuda == 1) {
                    // Help mode replaces the derived container color with the same grey the preset
                    // branches use.
                    color_contenedor = 0xffc1c7ca;
                }


                // Color de los bordes del Layout Color del Gradient
                GradientDrawable gd = new GradientDrawable();
                int color_stroke;

                // hsv is refilled from valor_color before every scaling, so the factors never
                // compound. Without the refill the border would be S 0.56, V 0.32.
                Color.colorToHSV(valor_color, hsv);
                hsv[1] = hsv[1] * 0.8f; // saturation
                hsv[2] = hsv[2] * 0.8f; //  value
                hsv[0] = hsv[0] * 1.0f; // hue
                color_stroke = Color.HSVToColor(hsv);


                gd.setStroke(pixeles, color_stroke);
                gd.setColor(color_contenedor);

                //Asignar gradientDrawable al layout
                layout_contenedor.setBackgroundDrawable(gd);
            } else {
                //Si es el color Alfa
                Drawable d = ContextCompat.getDrawable(context, R.drawable.fondo_claro);
                // SCREEN blending never darkens, so the tinted background is at least as light as
                // both the image and the color.
                d.setColorFilter(valor_color, PorterDuff.Mode.SCREEN);
                layout.setBackgroundDrawable(d);

                //Cambiar el color del gradient con el color del fondo
                int color_contenedor;

                //Pintar de color el background del layout contenedor
                float[] hsv = new float[3];
                // In this branch the container stays transparent unless help is on, so the tinted
                // background shows through it.
                color_contenedor = Color.TRANSPARENT;
                if (valor_ayuda == 1) {
                    color_contenedor = 0xffc1c7ca;
                }


                // Color de los bordes del Layout Color del Gradient
                GradientDrawable gd = new GradientDrawable();
                int color_stroke;

                // This is the same border formula as the solid branch and as color_marco, so
                // frames agree for the same color.
                Color.colorToHSV(valor_color, hsv);
                hsv[1] = hsv[1] * 0.8f; // saturation
                hsv[2] = hsv[2] * 0.8f; //  value
                hsv[0] = hsv[0] * 1.0f; // hue
                color_stroke = Color.HSVToColor(hsv);


                gd.setStroke(pixeles, color_stroke);
                gd.setColor(color_contenedor);

                //Asignar gradientDrawable al layout
                layout_contenedor.setBackgroundDrawable(gd);


            }


        }


    }

    //Background del imageview(layout1)
    public static int color_layout_1(Context context) {
        //Cojo el color del fondo
        SharedPreferences prefs = context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        int num_color_fondo = prefs.getInt("num_color_fondo", -2);

        int valor_color;

        // -2 is returned unchanged as a marker. As ARGB it would be 0xfffffffe, an opaque
        // near-white, so callers must test for -2 before painting with it.
        if (num_color_fondo == 0) {
            //Si es Solido
            valor_color = 0xff1e3d5b;
        } else if (num_color_fondo == -2) {
            //Por defecto
            valor_color = num_color_fondo;
        } else {
            //Con el Color
            float[] hsv = new float[3];
            Color.colorToHSV(num_color_fondo, hsv);
            hsv[1] = hsv[1] * 0.8f; // saturation
            // This shade is darker than colorFondo's layout shade: V×0.3 instead of V×0.5, so V
            // 1.0 gives 0.3.
            hsv[2] = hsv[2] * 0.3f; //  value
            hsv[0] = hsv[0] * 1.0f; // hue
            int color_layout_1 = Color.HSVToColor(hsv);
            valor_color = color_layout_1;

        }

        return valor_color;
    }

    //Color del fondo de los layout de seleccion
    public static int color_layout_seleccion(Context context) {
        //Cojo color del fondo
        SharedPreferences prefs = context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        int num_color_fondo = prefs.getInt("num_color_fondo", -2);

        int valor_color;

        // Both presets come back unchanged as markers. As colors, 0 is fully transparent and -2 is
        // 0xfffffffe.
        if ((num_color_fondo == 0) || (num_color_fondo == -2)) {
            //Por defecto o Solido
            valor_color = num_color_fondo;
        } else {
            //Con el Color
            float[] hsv = new float[3];
            Color.colorToHSV(num_color_fondo, hsv);
            hsv[1] = hsv[1] * 0.8f; // saturation
            hsv[2] = hsv[2] * 0.5f; //  value
            hsv[0] = hsv[0] * 1.0f; // hue
            int color_layout_1 = Color.HSVToColor(hsv);
            valor_color = color_layout_1;
        }

        return valor_color;
    }

    //Color del marco del imageview(layout1)
    public static int color_marco(Context context) {
        //Cojo el color del fondo
        SharedPreferences prefs = context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        int num_color_fondo = prefs.getInt("num_color_fondo", -2);

        int valor_color;

        if (num_color_fondo == 0) {
            //Si es Solido
            valor_color = 0xffecd4bf;
        } else if (num_color_fondo == -2) {
            //Por defecto
            valor_color = Color.TRANSPARENT;
        } else if (num_color_fondo == 0xff636563) {
            // This one input gets a fixed border instead of the scaled one. color_adview maps it
            // the same way, so the two borders match.
            valor_color = 0xff505150;
        } else {
            //Con el Color
            float[] hsv = new float[3];
            Color.colorToHSV(num_color_fondo, hsv);
            hsv[1] = hsv[1] * 0.8f; // saturation
            hsv[2] = hsv[2] * 0.8f; //  value
            hsv[0] = hsv[0] * 1.0f; // hue
            int color_layout_1 = Color.HSVToColor(hsv);
            valor_color = color_layout_1;
        }

        return valor_color;
    }

    //Color del fonde con el alfa al 87%
    public static int colorFondo_alfa(Context context, int valor_color) {
        int color_alfa;

        if ((valor_color == -2) || (valor_color == 0)) {
            //Por Defecto y solido
            color_alfa = 0xca1e3d5b;
        } else {
            //Con el Color
            float[] hsv = new float[3];
            Color.colorToHSV(valor_color, hsv);
            hsv[1] = hsv[1] * 0.8f; // saturation
            hsv[2] = hsv[2] * 0.3f; //  value
            hsv[0] = hsv[0] * 1.0f; // hue
            int color_layout_1 = Color.HSVToColor(hsv);
            // The darkened shade keeps its RGB and gets alpha 0xdd. 0xdd is 221/255, about 87%.
            color_alfa = (color_layout_1 & 0x00ffffff) | 0xdd000000;

        }
        return color_alfa;
    }

    //Color Popup
    public static int color_layout_popup(Context context) {
        //Cojo color del fondo
        SharedPreferences prefs = context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        int num_color_fondo = prefs.getInt("num_color_fondo", -2);

        int valor_color;

        // Only 0 is returned unchanged. Every other value, -2 included, goes through the HSV
        // scaling as an ARGB color.
        if (num_color_fondo == 0) {
            //Solido
            valor_color = num_color_fondo;
        } else {
            //Con el Color
            float[] hsv = new float[3];
            Color.colorToHSV(num_color_fondo, hsv);
            hsv[1] = hsv[1] * 0.6f; // saturation
            hsv[2] = hsv[2] * 0.5f; //  value
            hsv[0] = hsv[0] * 1.0f; // hue
            int color_layout_1 = Color.HSVToColor(hsv);
            valor_color = color_layout_1;
        }

        return valor_color;
    }

    /**
     * color_stroke takes num_color_fondo values. -2, 0 and the one special grey map to the same
     * fixed borders that colorFondo and color_marco use; any other color is used unscaled.
     */
    public static void color_adview(Context context, int color_stroke) {
        ImageView baner_alternativo = (ImageView) ((Activity) context).findViewById(R.id.banerAlternativo);
        //Tamaño del stroke
        int pixeles = Tamanos.size_stroke_ad_view(context);

        //Default
        if (color_stroke == -2) {
            color_stroke = 0xff356ca4;
        } else if (color_stroke == 0xff636563) {
            color_stroke = 0xff505150;
        } else if (color_stroke == 0) {
            //Solido
            color_stroke = 0xffecd4bf;
        }

        //Cambiar el color del gradient
        GradientDrawable gd = new GradientDrawable();

        gd.setStroke(pixeles, color_stroke);
        // The fill is black at alpha 0x40, about 25%.
        gd.setColor(0x40000000);

        //Colocar el color
        if (baner_alternativo != null) {
            // findViewById gives null when the current layout has no banerAlternativo; nothing is
            // styled then.
            baner_alternativo.setBackgroundDrawable(gd);
        }

    }
}
