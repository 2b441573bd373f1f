/*
 * Drives the drag-and-drop of jigsaw pieces between a horizontally scrolling tray and the puzzle
 * grid. It joins pieces that are dropped next to their neighbours and locks groups into their
 * final image positions. Pieces are int ids that index Puzzle.mThumbIds (views) and Puzzle.corXY
 * (target positions). Joined pieces live together in `groups`. comprobar_grupo and
 * comprobar_grupo_i copy the group holding a given id into elementos or elementos_i, and almost
 * every other method reads those arrays. A touch sequence runs DOWN (find the group, measure its
 * extents), MOVE (clamp, then shift every member by the same step) and UP (switch container, then
 * lock or start the chain izquierda → derecha → arriba → abajo → colocar_esquinas).
 * ajustado_a_esquina halts that chain once the group is locked, and comprobar_final plays sounds
 * and ends the game when every piece is placed.
 */
package com.sybetec.jigsawpicture.jigsawpuzzles;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Mover {
    /**
     * Owning activity, used for view lookups, display metrics, the vibrator service, sounds and
     * the final buttons.
     */
    Puzzle puzzle;
    /**
     * Set once a vertical drag out of the tray rows has begun in drag_ordenar, so later MOVE
     * events keep moving the piece even when horizontal motion dominates; reset on UP.
     */
    boolean mueve = false;
    /**
     * dX/dY hold the offset from the finger's raw position to the view's left/top, so the piece
     * keeps its grip point instead of jumping under the finger; x1/y1 keep the start position for
     * the drag-direction test.
     */
    float dX = 0, dY = 0, x1, y1;
    /**
     * Ids of the group being handled, filled by comprobar_grupo; cleared to null at the end of
     * each UP, and MOVE/UP do nothing while it is null.
     */
    Integer[] elementos;
    /**
     * Ids of the neighbour candidate's group, filled by comprobar_grupo_i before a join or a lock
     * check.
     */
    Integer[] elementos_i;
    Animation animation;
    /**
     * r is the number of pieces per side. Ids are laid out so that id+1/id-1 and id+r/id-r are the
     * horizontal and vertical neighbours.
     */
    int delta_y, delta_x, r, width, ani;
    int margen, altura_banner;
    int height;// altura cuadricula
    /**
     * Tray scroll offset recorded when a group is left in the tray; derecha and abajo add it to
     * their bounds, and abajo resets it to 0.
     */
    int valor_procedencia;
    /**
     * One flag per corner piece (ids 0, r-1, r*(r-1), r*r-1), set once that corner is locked;
     * fields default to false, and setEsquina restores them.
     */
    boolean esquina_0, esquina_1, esquina_2, esquina_3 = false;
    /**
     * True once the current group has been locked at its final positions; every snapping step
     * returns early while it is set, and each UP clears it first.
     */
    boolean ajustado_a_esquina = false;
    /**
     * Quarter-size target rectangle built by crearRect around the piece's correct position.
     */
    Rect rImagen;
    /**
     * Screen width and height in pixels, used as the drag clamp limits.
     */
    int pix, pix2;
    /**
     * Vertical span of the dragged group (lowest bottom minus highest top), measured on DOWN in
     * drag_desordenar.
     */
    int suma_alturas;
    /**
     * After DOWN these hold distances from the touched piece's margins to the group's outer edges.
     * Example: touched leftMargin 200, leftmost left 120, rightmost right 380 gives max_l 80 and
     * max_r 180.
     */
    int max_r, max_l, max_t, max_b;
    /**
     * Each inner list is one group of joined ids; a group's index in this list is the key stored
     * in key/key_i, and indices shift when sumar_grupos removes entries.
     */
    List<List<Integer>> groups = new ArrayList<>();
    /**
     * Ids currently on the grid but not yet locked; comprobar_final raises them above the locked
     * pieces.
     */
    ArrayList<Integer> en_puzzle = new ArrayList<>();
    /**
     * Indices into groups of the lists last copied into elementos and elementos_i.
     */
    int key, key_i;
    RelativeLayout piezas_scroll, cuadricula;
    HorizontalScrollView scroll;
    Sonido sonido;

    LinearLayout layout_ad;

    public Mover(Puzzle puzzle, int altura_banner, int width, int height, int margen) {
        layout_ad = puzzle.findViewById(R.id.mainLayout);

        this.puzzle = puzzle;
        this.margen = margen;
        this.height = height;
        this.width = width;
        this.altura_banner = altura_banner;

        // Truncating square root of the piece count, e.g. 16 pieces give r = 4 and corner ids 0,
        // 3, 12 and 15.
        r = (int) Math.sqrt(Puzzle.num_piezas);
        scroll = puzzle.findViewById(R.id.scrollPiezas);
        piezas_scroll = puzzle.findViewById(R.id.contenedorPiezas);
        cuadricula = puzzle.findViewById(R.id.layoutPuzzle);
        pix = puzzle.getResources().getDisplayMetrics().widthPixels;
        pix2 = puzzle.getResources().getDisplayMetrics().heightPixels;

        sonido = new Sonido(puzzle);
    }

    /**
     * Touch handler for the mode where the tray stays sorted. Only a single piece can go back to
     * the tray, where its id is inserted into Puzzle.en_scroll next to the piece it overlaps and
     * ordenar re-lays the tray. Drops on the grid try a direct lock or the neighbour chain.
     */
    public void drag_ordenar(MotionEvent event, View v) {

        int action = event.getAction();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();

        switch (action) {
            //Cuando presiona la pieza
            case MotionEvent.ACTION_DOWN:
                // Loads the touched piece's group into elementos and key; if the id is in no
                // group, elementos keeps its previous value.
                comprobar_grupo(v.getId());

                // A tray piece is raised together with the scroll view and the banner layout so it
                // can be drawn outside the tray while dragged.
                if (v.getParent() == piezas_scroll) {
                    scroll.bringToFront();
                    layout_ad.bringToFront();
                    //Traer la pieza al frente
                    v.bringToFront();
                } else {
                    // Raises every member of a grid group so the whole group draws above the other
                    // grid pieces.
                    for (int i = 0; i < elementos.length; i++) {
                        Puzzle.mThumbIds[elementos[i]].bringToFront();
                    }
                }

                dX = v.getLeft() - event.getRawX();
                dY = v.getTop() - event.getRawY();
                x1 = v.getLeft();
                y1 = v.getTop();

                // The group's outer edges are read once per drag and kept as offsets from the
                // touched piece, so MOVE can clamp the whole group by moving only this piece's
                // margins.
                max_r = maximo_derecha();
                max_r -= params.leftMargin;    //cuanto agrando a la derecha antes de salirme de la imagen (1=0px)
                max_l = maximo_izquierda();
                max_l = params.leftMargin - max_l;
                max_t = maximo_arriba();
                max_t = params.topMargin - max_t;
                max_b = maximo_abajo();
                max_b -= params.topMargin;

                break;
            //Al terminar automáticamente pasa a ajustar la pieza a su posición en la imagen mediante antimación.
            case MotionEvent.ACTION_UP:

                if (elementos != null) {
                    mueve = false;

                    //Enviar la cuadricula de vuelta al frente
                    cuadricula.bringToFront();

                    v.setLayoutParams(params);
                    // Boundary between grid and tray, e.g. height 800 and dimension_1 20 give 820.
                    int altura_media = height + Puzzle.dimension_1;
                    if (v.getParent() == piezas_scroll) {
                        // Vertical centre on or below the boundary keeps the piece in the tray,
                        // e.g. top 780 and height 100 give centre 830 ≥ 820, so the tray is just
                        // re-sorted and no snapping runs.
                        if (params.topMargin + v.getHeight() / 2 >= altura_media) {
                            ordenar();
                            break;
                        }
                        //Meter pieza en la cuadricula mediante addView y borrar del piezas_scroll.
                        else {
                            // A piece whose centre is above the line but whose bottom crosses it
                            // is lifted so its bottom rests on the boundary.
                            if (params.topMargin + v.getHeight() > altura_media) {
                                params.topMargin = height + Puzzle.dimension_1 - Puzzle.altura2[v.getId()];
                            }

                            // The piece changes parent; because tray coordinates include the
                            // horizontal scroll, subtracting getScrollX converts to grid
                            // coordinates, e.g. 450 with scroll 300 becomes 150.
                            piezas_scroll.removeView(v);
                            cuadricula.addView(v);
                            en_puzzle.add(v.getId());
                            params.leftMargin -= scroll.getScrollX();
                            v.setLayoutParams(params);
                            // Integer.valueOf makes List.remove delete by value rather than by
                            // index.
                            Puzzle.en_scroll.remove(Integer.valueOf(v.getId()));
                            ordenar();
                        }

                    } else {
                        // Only a lone piece may return to the tray; groups are held above the
                        // boundary by the MOVE clamp, so they go straight to the snapping code.
                        if (elementos.length == 1) {
                            // Centre above the boundary but bottom below it: the piece stays on
                            // the grid, lifted to sit just above the line.
                            if (params.topMargin + Puzzle.altura2[v.getId()] / 2 < height + Puzzle.dimension_1 && params.topMargin + Puzzle.altura2[v.getId()] > height + Puzzle.dimension_1) {
                                params.topMargin = height + Puzzle.dimension_1 - Puzzle.altura2[v.getId()];
                                v.setLayoutParams(params);
                            } else if (params.topMargin + Puzzle.altura2[v.getId()] / 2 > height + Puzzle.dimension_1) {
                                cuadricula.removeView(v);
                                piezas_scroll.addView(v);
                                if (en_puzzle.contains(v.getId())) {
                                    en_puzzle.remove(Integer.valueOf(v.getId()));
                                }
                                // Converts grid coordinates back into scrolled tray coordinates
                                // before measuring overlaps.
                                params.leftMargin += scroll.getScrollX();
                                v.setLayoutParams(params);
                                // Finds the first tray piece whose bounds overlap the dropped
                                // piece and inserts the new id before it in en_scroll, which
                                // decides its place after ordenar; with no overlap it is appended.
                                if (Puzzle.en_scroll.size() > 0) {
                                    int leftMargin = params.leftMargin;
                                    int topMargin = params.topMargin;
                                    int right = leftMargin + v.getWidth();
                                    int bottom = topMargin + v.getHeight();
                                    Rect r_1 = new Rect(leftMargin, topMargin, right, bottom);

                                    for (int j = 0; j < Puzzle.en_scroll.size(); j++) {
                                        int left = Puzzle.mThumbIds[Puzzle.en_scroll.get(j)].getLeft();
                                        int top = Puzzle.mThumbIds[Puzzle.en_scroll.get(j)].getTop();
                                        int right2 = Puzzle.mThumbIds[Puzzle.en_scroll.get(j)].getLeft() + Puzzle.mThumbIds[Puzzle.en_scroll.get(j)].getWidth();
                                        int top2 = Puzzle.mThumbIds[Puzzle.en_scroll.get(j)].getTop();
                                        int bottom2 = top2 + Puzzle.mThumbIds[Puzzle.en_scroll.get(j)].getHeight();
                                        Rect r_2 = new Rect(left, top, right2, bottom2);

                                        // Rect.intersect also shrinks r_1 to the overlap, which
                                        // does not matter because the scan stops at the first hit.
                                        if (r_1.intersect(r_2)) {
                                            Puzzle.en_scroll.add(j, v.getId());
                                            // Setting j to 500 ends the scan after the first
                                            // overlap, for tray lists of up to 501 ids.
                                            j = 500;
                                        }
                                    }
                                    if (!Puzzle.en_scroll.contains(v.getId())) {
                                        Puzzle.en_scroll.add(v.getId());
                                    }
                                    ordenar();

                                } else {
                                    // With an empty tray the id is appended and ordenar is not
                                    // called.
                                    Puzzle.en_scroll.add(v.getId());
                                }
                                // A piece returned to the tray never runs the snapping code.
                                break;
                            }

                        }
                    }
                    ajustado_a_esquina = false;

                    // In num_ajuste mode 1 a group is locked directly when the quarter-size box at
                    // the piece's centre meets the same box at its correct spot. Example: a
                    // 100x100 piece at (305,410) with target (300,400) gives boxes
                    // (355,460)-(405,510) and (350,450)-(400,500), which overlap, so it locks.
                    if (Puzzle.num_ajuste == 1) {
                        crearRect(v);
                        int i = v.getWidth() / 2;
                        int i1 = v.getHeight() / 2;
                        Rect r_cuadricula = new Rect(0, 0, i, i1);
                        r_cuadricula.offsetTo(params.leftMargin + v.getWidth() / 2, params.topMargin + v.getHeight() / 2);
                        if (r_cuadricula.intersect(rImagen)) {
                            ajustar_a_esquina();
                            break;
                        }
                    }
                    // Otherwise each group member in turn starts the neighbour chain; each step
                    // re-reads the group, since a join enlarges it.
                    for (int h = 0; h < elementos.length; h++) {
                        izquierda(h, v.getId());
                    }
                    elementos = null;
                    elementos_i = null;
                    layout_ad.bringToFront();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (elementos != null) {
                    // New margins follow the finger, keeping the grip offset taken on DOWN.
                    params.topMargin = (int) (event.getRawY() + dY);
                    params.leftMargin = (int) (event.getRawX() + dX);
                    if (v.getParent() == piezas_scroll) {
                        //Limiana el área de movimiento a lo mostrado en la pantalla
                        if (params.topMargin < height - Puzzle.altura2[v.getId()]) {
                            if (params.leftMargin - scroll.getScrollX() < 0) {
                                params.leftMargin = scroll.getScrollX();
                            }
                            if (params.topMargin < 0) {
                                params.topMargin = 0;
                            }
                            if ((params.leftMargin + v.getWidth() - scroll.getScrollX()) > pix) {
                                params.leftMargin = pix - v.getWidth() + scroll.getScrollX();
                            }
                        } else {
                            // Inside the tray rows a drag starts only if vertical motion exceeds
                            // horizontal, or is already under way; otherwise break leaves the
                            // piece unmoved so the HorizontalScrollView can scroll.
                            float ratioLeft = Math.abs(params.leftMargin - x1);
                            float ratioTop = Math.abs(params.topMargin - y1);
                            if (ratioLeft < ratioTop || mueve) {
                                // Stops the scroll view from taking over the gesture once the
                                // piece is being lifted.
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                if ((params.leftMargin + v.getWidth() - scroll.getScrollX()) > pix) {
                                    params.leftMargin = pix - v.getWidth() + scroll.getScrollX();
                                }
                                if (params.leftMargin - max_l < 0) {
                                    params.leftMargin = max_l;
                                }
                                if (params.topMargin + max_b > pix2 - altura_banner) {
                                    params.topMargin = pix2 - altura_banner - max_b;
                                }
                                mueve = true;
                            } else {
                                break;
                            }
                        }
                    } else {
                        // On the grid the whole group is clamped to the screen, using the stored
                        // edge offsets rather than this piece's own size.
                        if (params.topMargin - max_t < 0) {
                            params.topMargin = max_t;
                        }       //arriba
                        if (params.leftMargin - max_l < 0) {
                            params.leftMargin = max_l;
                        }      //izquierda
                        if (params.leftMargin + max_r > pix) {
                            params.leftMargin = pix - max_r;
                        }   //derecha
                        // A lone piece may be dragged down to just above the banner, into the tray
                        // area; a group is held so its lowest edge stays at the grid/tray
                        // boundary.
                        if (elementos.length < 2) {
                            if (params.topMargin + max_b > pix2 - altura_banner) {
                                params.topMargin = pix2 - altura_banner - max_b;
                            }
                        } else {
                            if (params.topMargin + max_b > height + Puzzle.dimension_1) {
                                params.topMargin = height + Puzzle.dimension_1 - max_b;
                            }
                        }
                    }
                    v.setLayoutParams(params);
                    // getTop/getLeft still report the last layout pass, so the old position minus
                    // the new margins is the step just made. Example: old top 400 and new 420
                    // shift every other member's topMargin by +20.
                    delta_y = v.getTop();
                    delta_x = v.getLeft();
                    for (int i = 0; i < elementos.length; i++) {
                        if (elementos[i] != v.getId()) {
                            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) Puzzle.mThumbIds[elementos[i]].getLayoutParams();
                            params2.topMargin -= delta_y - params.topMargin;
                            params2.leftMargin -= delta_x - params.leftMargin;
                            Puzzle.mThumbIds[elementos[i]].setLayoutParams(params2);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                cuadricula.bringToFront();
                break;
        }

    }

    /**
     * Touch handler for the mode where whole groups move between tray and grid and the tray is not
     * re-sorted. On UP the group's vertical centre, not the touched piece's, decides where it
     * lands, and all members are moved and shifted together.
     */
    public void drag_desordenar(MotionEvent event, View v) {
        int action = event.getAction();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();

        switch (action) {
            //Cuando presiona la pieza
            case MotionEvent.ACTION_DOWN:

                comprobar_grupo(v.getId());
                if (v.getParent() == piezas_scroll) {
                    scroll.bringToFront();
                    layout_ad.bringToFront();
                }
                dX = v.getLeft() - event.getRawX();
                dY = v.getTop() - event.getRawY();
                x1 = v.getLeft();
                y1 = v.getTop();
                // The scroll view is blocked from intercepting at once, so any touch on a piece
                // drags it.
                v.getParent().requestDisallowInterceptTouchEvent(true);

                for (int i = 0; i < elementos.length; i++) {
                    //Permitir mover las piezas vecinas
                    Puzzle.mThumbIds[elementos[i]].bringToFront();
                }

                max_r = (maximo_derecha());
                max_r -= params.leftMargin;    //cuanto agrando a la derecha antes de salirme de la imagen (1=0px)
                max_l = (maximo_izquierda());
                max_l = params.leftMargin - max_l;
                max_t = (maximo_arriba());
                max_b = (maximo_abajo());
                // Span taken before max_t and max_b become offsets, e.g. top 300 and bottom 500
                // give 200.
                suma_alturas = max_b - max_t;
                max_t = params.topMargin - max_t;
                max_b -= params.topMargin;
                break;
            //Al terminar automáticamente pasa a ajustar la pieza a su posición en la imagen mediante animación.
            case MotionEvent.ACTION_UP:

                if (elementos != null) {
                    mueve = false;
                    cuadricula.bringToFront();
                    int hh = 0;
                    int altura_media = height + Puzzle.dimension_1;
                    if (v.getParent() == piezas_scroll) {
                        // params.topMargin - max_t is the group's top edge, and adding half the
                        // span gives its centre; a centre above the boundary moves the group into
                        // the grid.
                        if ((params.topMargin - max_t + suma_alturas / 2) < altura_media) {
                            // If the group's bottom crosses the boundary, the group is lifted so
                            // its bottom rests on it. Example: boundary 820, top edge 700, span
                            // 200 lifts it by hh = 80 to top 620; the other members get the same
                            // hh.
                            if ((params.topMargin - max_t + suma_alturas) > altura_media) {
                                hh = (params.topMargin) - (height + Puzzle.dimension_1 - suma_alturas + max_t);
                                params.topMargin = height + Puzzle.dimension_1 - suma_alturas + max_t;
                            }
                            // Converts the touched piece to grid coordinates; delta_x keeps its
                            // old tray-space left, so the other members also lose scrollX through
                            // delta_x - params.leftMargin.
                            params.leftMargin -= scroll.getScrollX();

                            delta_x = params.leftMargin + scroll.getScrollX();
                            mueve = true;
                            for (int i = 0; i < elementos.length; i++) {
                                if (elementos[i] == v.getId()) {
                                    piezas_scroll.removeView(v);
                                    cuadricula.addView(v);
                                    en_puzzle.add(v.getId());
                                } else {
                                    piezas_scroll.removeView(Puzzle.mThumbIds[elementos[i]]);
                                    cuadricula.addView(Puzzle.mThumbIds[elementos[i]]);
                                    en_puzzle.add(elementos[i]);
                                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) Puzzle.mThumbIds[elementos[i]].getLayoutParams();
                                    params2.topMargin -= hh;
                                    params2.leftMargin -= delta_x - params.leftMargin;
                                    Puzzle.mThumbIds[elementos[i]].setLayoutParams(params2);
                                }
                            }
                        } else {
                            // Group stays in the tray: if its top edge is above the boundary it is
                            // pushed down until the top rests on the line, and hh is that push,
                            // applied to the other members.
                            if ((params.topMargin - max_t) < altura_media) {
                                hh = (height + Puzzle.dimension_1 + max_t) - params.topMargin;
                                params.topMargin = height + Puzzle.dimension_1 + max_t;
                                for (int i = 0; i < elementos.length; i++) {
                                    if (elementos[i] != v.getId()) {
                                        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) Puzzle.mThumbIds[elementos[i]].getLayoutParams();
                                        params2.topMargin += hh;
                                        Puzzle.mThumbIds[elementos[i]].setLayoutParams(params2);
                                    }
                                }
                            }
                            // The tray scroll offset is kept in valor_procedencia for the bounds
                            // in derecha and abajo.
                            valor_procedencia = scroll.getScrollX();
                        }
                        v.setLayoutParams(params);

                    } else {
                        // Grid group whose centre falls below the boundary moves to the tray. If
                        // its top is still above the line it is pushed down; hh is then negative,
                        // so -= hh moves the others down by the same amount.
                        if ((params.topMargin - max_t + suma_alturas / 2) > altura_media) {
                            if ((params.topMargin - max_t) < altura_media) {
                                hh = params.topMargin - (height + Puzzle.dimension_1 + max_t);
                                params.topMargin = height + Puzzle.dimension_1 + max_t;
                            }   //Fin corrección límite final alto

                            // Converts to tray coordinates; delta_x equals the old left, so every
                            // other member is shifted right by scrollX.
                            params.leftMargin += scroll.getScrollX();

                            delta_y = params.topMargin;
                            delta_x = params.leftMargin - scroll.getScrollX();

                            //Mover las piezas al mismo tiempo
                            for (int i = 0; i < elementos.length; i++) {
                                if (elementos[i] == v.getId()) {

                                    cuadricula.removeView(v);
                                    piezas_scroll.addView(v);
                                    if (en_puzzle.contains(v.getId())) {
                                        en_puzzle.remove(Integer.valueOf(v.getId()));
                                    }
                                } else {
                                    cuadricula.removeView(Puzzle.mThumbIds[elementos[i]]);
                                    piezas_scroll.addView(Puzzle.mThumbIds[elementos[i]]);
                                    if (en_puzzle.contains(elementos[i])) {
                                        en_puzzle.remove(Integer.valueOf(elementos[i]));
                                    }
                                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) Puzzle.mThumbIds[elementos[i]].getLayoutParams();
                                    params2.topMargin -= hh;
                                    params2.leftMargin -= delta_x - params.leftMargin;
                                    Puzzle.mThumbIds[elementos[i]].setLayoutParams(params2);
                                }
                            }
                        } else if ((params.topMargin - max_t + suma_alturas) > altura_media) {
                            hh = (params.topMargin) - (height + Puzzle.dimension_1 - suma_alturas + max_t);
                            params.topMargin = height + Puzzle.dimension_1 - suma_alturas + max_t;
                            for (int i = 0; i < elementos.length; i++) {
                                if (elementos[i] != v.getId()) {
                                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) Puzzle.mThumbIds[elementos[i]].getLayoutParams();
                                    params2.topMargin -= hh;
                                    Puzzle.mThumbIds[elementos[i]].setLayoutParams(params2);
                                }
                            }
                        }
                        v.setLayoutParams(params);
                    }

                    ajustado_a_esquina = false;

                    // Same direct-lock test as in drag_ordenar: quarter-size boxes at the piece
                    // centre and at its target must overlap.
                    if (Puzzle.num_ajuste == 1) {
                        crearRect(v);
                        Rect r_cuadricula = new Rect(0, 0, v.getWidth() / 2, v.getHeight() / 2);
                        r_cuadricula.offsetTo(params.leftMargin + v.getWidth() / 2, params.topMargin + v.getHeight() / 2);
                        if (r_cuadricula.intersect(rImagen)) {
                            ajustar_a_esquina();
                            break;
                        }
                    }

                    for (int h = 0; h < elementos.length; h++) {
                        izquierda(h, v.getId());
                    }

                    elementos = null;
                    elementos_i = null;
                    layout_ad.bringToFront();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (elementos != null) {
                    params.topMargin = (int) (event.getRawY() + dY);
                    params.leftMargin = (int) (event.getRawX() + dX);

                    if (v.getParent() == piezas_scroll) {
                        //Limita el área de movimiento a lo mostrado en la pantalla
                        if (params.topMargin < height - Puzzle.altura2[v.getId()]) {
                            if ((params.leftMargin - scroll.getScrollX() - max_l) < 0) {
                                params.leftMargin = scroll.getScrollX() + max_l;
                            }
                            if ((params.topMargin - max_t) < 0) {
                                params.topMargin = max_t;
                            }
                            if ((params.leftMargin + max_r - scroll.getScrollX()) > pix) {
                                params.leftMargin = pix - max_r + scroll.getScrollX();
                            }
                        } else {
                            // Within the tray rows only the left edge and the bottom (above the
                            // banner) are clamped.
                            if ((params.leftMargin - max_l) < 0) {
                                params.leftMargin = max_l;
                            }
                            if ((params.topMargin + max_b) > pix2 - altura_banner) {
                                params.topMargin = pix2 - altura_banner - max_b;
                            }
                        }
                    } else {
                        // On the grid all four group edges are kept on screen, with the bottom
                        // above the banner.
                        if ((params.topMargin - max_t) < 0) {
                            params.topMargin = max_t;
                        }       //arriba
                        if ((params.leftMargin - max_l) < 0) {
                            params.leftMargin = max_l;
                        }      //izquierda
                        if ((params.leftMargin + max_r) > pix) {
                            params.leftMargin = pix - max_r;
                        }  //derecha
                        if ((params.topMargin + max_b) > (pix2 - altura_banner)) {
                            params.topMargin = pix2 - altura_banner - max_b;
                        }
                    }
                    v.setLayoutParams(params);

                    // As in drag_ordenar, the gap between the last layout position and the new
                    // margins is applied to every other member.
                    delta_y = v.getTop();
                    delta_x = v.getLeft();
                    for (int i = 0; i < elementos.length; i++) {
                        if (elementos[i] != v.getId()) {
                            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) Puzzle.mThumbIds[elementos[i]].getLayoutParams();
                            params2.topMargin -= delta_y - params.topMargin;
                            params2.leftMargin -= delta_x - params.leftMargin;
                            Puzzle.mThumbIds[elementos[i]].setLayoutParams(params2);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                cuadricula.bringToFront();
                break;
        }
        return;
    }

    /**
     * In num_ajuste mode 0, locks the group if it holds a corner piece whose quarter-size box at
     * its margins overlaps the box at its target. Ids 0, r-1, r*(r-1) and r*r-1 are the corners
     * (0, 3, 12, 15 for r = 4). The branches form an else-if chain, so each call checks at most
     * one not-yet-locked corner.
     */
    public void colocar_esquinas(int v_Id) {
        Rect r_1, r_2;

        if (ajustado_a_esquina == false && Puzzle.num_ajuste == 0) {
            // Cleared and reloaded so the check uses the group as it stands after any joins made
            // earlier in the chain.
            elementos = null;
            comprobar_grupo(v_Id);

            if (Arrays.asList(elementos).contains(0) && esquina_0 == false) {
                RelativeLayout.LayoutParams esq_0 = (RelativeLayout.LayoutParams) Puzzle.mThumbIds[0].getLayoutParams();
                r_1 = new Rect(Puzzle.corXY[0].x, Puzzle.corXY[0].y, Puzzle.corXY[0].x + Puzzle.mThumbIds[0].getWidth() / 2, Puzzle.corXY[0].y + Puzzle.mThumbIds[0].getHeight() / 2);
                r_2 = new Rect(esq_0.leftMargin, esq_0.topMargin, esq_0.leftMargin + Puzzle.mThumbIds[0].getWidth() / 2, esq_0.topMargin + Puzzle.mThumbIds[0].getHeight() / 2);
                if (r_1.intersect(r_2)) {
                    esquina_0 = true;
                    ajustar_a_esquina();
                }
            } else if (Arrays.asList(elementos).contains(r - 1) && esquina_1 == false) {
                RelativeLayout.LayoutParams esq_1 = (RelativeLayout.LayoutParams) Puzzle.mThumbIds[r - 1].getLayoutParams();
                r_1 = new Rect(Puzzle.corXY[r - 1].x, Puzzle.corXY[r - 1].y, Puzzle.corXY[r - 1].x + Puzzle.mThumbIds[r - 1].getWidth() / 2, Puzzle.corXY[r - 1].y + Puzzle.mThumbIds[r - 1].getHeight() / 2);
                r_2 = new Rect(esq_1.leftMargin, esq_1.topMargin, esq_1.leftMargin + Puzzle.mThumbIds[r - 1].getWidth() / 2, esq_1.topMargin + Puzzle.mThumbIds[r - 1].getHeight() / 2);
                if (r_1.intersect(r_2)) {
                    esquina_1 = true;
                    ajustar_a_esquina();
                }
            } else if (Arrays.asList(elementos).contains(r * (r - 1)) && esquina_2 == false) {
                RelativeLayout.LayoutParams esq_2 = (RelativeLayout.LayoutParams) Puzzle.mThumbIds[r * (r - 1)].getLayoutParams();
                r_1 = new Rect(Puzzle.corXY[r * (r - 1)].x, Puzzle.corXY[r * (r - 1)].y, Puzzle.corXY[0].x + Puzzle.mThumbIds[r * (r - 1)].getWidth() / 2, Puzzle.corXY[r * (r - 1)].y + Puzzle.mThumbIds[r * (r - 1)].getHeight() / 2);
                r_2 = new Rect(esq_2.leftMargin, esq_2.topMargin, esq_2.leftMargin + Puzzle.mThumbIds[r * (r - 1)].getWidth() / 2, esq_2.topMargin + Puzzle.mThumbIds[r * (r - 1)].getHeight() / 2);
                if (r_1.intersect(r_2)) {
                    esquina_2 = true;
                    ajustar_a_esquina();
                }
            } else if (Arrays.asList(elementos).contains(r * r - 1) && esquina_3 == false) {
                RelativeLayout.LayoutParams esq_3 = (RelativeLayout.LayoutParams) Puzzle.mThumbIds[r * r - 1].getLayoutParams();
                r_1 = new Rect(Puzzle.corXY[r * r - 1].x, Puzzle.corXY[r * r - 1].y, Puzzle.corXY[r * r - 1].x + Puzzle.mThumbIds[r * r - 1].getWidth() / 2, Puzzle.corXY[r * r - 1].y + Puzzle.mThumbIds[r * r - 1].getHeight() / 2);
                r_2 = new Rect(esq_3.leftMargin, esq_3.topMargin, esq_3.leftMargin + Puzzle.mThumbIds[r * r - 1].getWidth() / 2, esq_3.topMargin + Puzzle.mThumbIds[r * r - 1].getHeight() / 2);
                if (r_1.intersect(r_2)) {
                    esquina_3 = true;
                    ajustar_a_esquina();
                }
            }
        }
    }

    /**
     * First step of the joining chain for member h: if the piece with id elementos[h]+1 is outside
     * the group and TipoPieza.getIzquierda allows it, its left minus this piece's width must stay
     * at or above -margen. The facing rectangles from Rectangulos must also overlap before the
     * group is animated into place and merged. The next step runs 300 ms later after a join, which
     * lets the 200 ms animation commit its margins, or at once otherwise.
     */
    public void izquierda(int h, int v_Id) {
        if (ajustado_a_esquina == false) {
            int coloca = 0;
            Colocacion colocacion = new Colocacion();
            comprobar_grupo(v_Id);
            if (!Arrays.asList(elementos).contains((elementos[h] + 1))) {
                // The width test checks there is room for this piece beside the neighbour without
                // going past the screen's left margin allowance.
                if (TipoPieza.getIzquierda(elementos[h], r) && Puzzle.mThumbIds[elementos[h] + 1].getLeft() - Puzzle.mThumbIds[elementos[h]].getWidth() >= 0 - margen) {
                    Rect r_h = Rectangulos.rect_derecha(elementos[h], Puzzle.estilo_pieza);
                    Rect r_i = Rectangulos.rect_izquierda((elementos[h] + 1), Puzzle.estilo_pieza);
                    if (r_h.intersect(r_i)) {
                        comprobar_grupo_i((elementos[h] + 1));
                        Point point;
                        // estilo_pieza selects the Colocacion placement: style 1 uses the
                        // neighbour alone plus the cell width width / r, style 3 and all others
                        // use both views and margen.
                        if (Puzzle.estilo_pieza == 1) {
                            point = colocacion.getColoca_izquierda_1(Puzzle.mThumbIds[elementos[h] + 1], width / r);
                        } else if (Puzzle.estilo_pieza == 3) {
                            point = colocacion.getColoca_izquierda_3(Puzzle.mThumbIds[elementos[h]], Puzzle.mThumbIds[elementos[h] + 1], margen);
                        } else {
                            point = colocacion.getColoca_izquierda(Puzzle.mThumbIds[elementos[h]], Puzzle.mThumbIds[elementos[h] + 1], margen);
                        }
                        // Animates the dragged group to the computed point, then sumar_grupos
                        // merges the neighbour's group into it.
                        ajustar_piezas(Puzzle.mThumbIds[elementos[h]], (elementos[h]), point.x, point.y);
                        ani = 1;
                        sumar_grupos(elementos[h] + 1);
                        coloca = 1;
                    }
                }
            }
            if (coloca == 1) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        derecha(h, v_Id);
                    }
                }, 300);
            } else {
                derecha(h, v_Id);
            }
        }
    }

    /**
     * Second step: tries to join member h to piece id-1, requiring the neighbour's right plus this
     * width, less valor_procedencia, to stay within the screen width plus margen. It then chains
     * to arriba the same way.
     */
    public void derecha(int h, int v_Id) {
        if (ajustado_a_esquina == false) {
            int coloca = 0;
            comprobar_grupo(v_Id);
            Colocacion colocacion = new Colocacion();
            if (!Arrays.asList(elementos).contains(elementos[h] - 1)) {
                if (TipoPieza.getDerecha(elementos[h], r) && Puzzle.mThumbIds[elementos[h] - 1].getRight() + Puzzle.mThumbIds[elementos[h]].getWidth() - valor_procedencia <= pix + margen) {
                    Rect r_h = Rectangulos.rect_izquierda(elementos[h], Puzzle.estilo_pieza);
                    Rect r_i = Rectangulos.rect_derecha((elementos[h] - 1), Puzzle.estilo_pieza);

                    if (r_h.intersect(r_i)) {
                        comprobar_grupo_i((elementos[h] - 1));
                        Point point;
                        if (Puzzle.estilo_pieza == 1) {
                            point = colocacion.getColoca_derecha_1(Puzzle.mThumbIds[elementos[h] - 1]);
                        } else if (Puzzle.estilo_pieza == 3) {
                            point = colocacion.getColoca_derecha_3(Puzzle.mThumbIds[elementos[h]], Puzzle.mThumbIds[elementos[h] - 1], margen);
                        } else {
                            point = colocacion.getColoca_derecha(Puzzle.mThumbIds[elementos[h]], Puzzle.mThumbIds[elementos[h] - 1], margen);
                        }

                        ajustar_piezas(Puzzle.mThumbIds[elementos[h]], (elementos[h]), point.x, point.y);
                        sumar_grupos((elementos[h] - 1));
                        coloca = 1;
                    }
                }
            }
            // A non-zero recorded scroll offset is replaced by the tray height, which abajo then
            // adds to its lower bound. Example: pix2 1920, height 1200, dimension_1 20, banner 150
            // give 550.
            if (valor_procedencia != 0) {
                valor_procedencia = (pix2 - (height + Puzzle.dimension_1 + altura_banner));
            }

            if (coloca == 1) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        arriba(h, v_Id);
                    }
                }, 300);
            } else {
                arriba(h, v_Id);
            }
        }
    }

    /**
     * Third step: tries to join member h to piece id+r when the neighbour's top minus this piece's
     * height stays at or above -margen, then chains to abajo.
     */
    public void arriba(int h, int v_Id) {
        if (ajustado_a_esquina == false) {
            comprobar_grupo(v_Id);
            int coloca = 0;
            Colocacion colocacion = new Colocacion();
            comprobar_grupo(v_Id);

            if (!Arrays.asList(elementos).contains((elementos[h] + r))) {
                if (TipoPieza.getArriba(elementos[h], r) && Puzzle.mThumbIds[elementos[h] + r].getTop() - Puzzle.mThumbIds[elementos[h]].getHeight() >= 0 - margen) {
                    Rect r_h = Rectangulos.rect_abajo(elementos[h], Puzzle.estilo_pieza);
                    Rect r_i = Rectangulos.rect_arriba((elementos[h] + r), Puzzle.estilo_pieza);

                    if (r_h.intersect(r_i)) {
                        comprobar_grupo_i((elementos[h] + r));
                        Point point;
                        if (Puzzle.estilo_pieza == 1) {
                            point = colocacion.getColoca_arriba_1(Puzzle.mThumbIds[elementos[h] + r], width / r);
                        } else if (Puzzle.estilo_pieza == 3) {
                            point = colocacion.getColoca_arriba_3(Puzzle.mThumbIds[elementos[h]], Puzzle.mThumbIds[elementos[h] + r], margen);
                        } else {
                            point = colocacion.getColoca_arriba(Puzzle.mThumbIds[elementos[h]], Puzzle.mThumbIds[elementos[h] + r], margen);
                        }

                        ajustar_piezas(Puzzle.mThumbIds[elementos[h]], (elementos[h]), point.x, point.y);
                        sumar_grupos(elementos[h] + r);
                        coloca = 1;
                    }
                }
            }
            if (coloca == 1) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        abajo(h, v_Id);
                    }
                }, 300);
            } else {
                abajo(h, v_Id);
            }
        }
    }

    /**
     * Last neighbour step: tries to join member h to piece id-r when the neighbour's bottom plus
     * this height fits under the boundary plus margen and any valor_procedencia allowance. It then
     * hands over to colocar_esquinas.
     */
    public void abajo(int h, int v_Id) {
        if (ajustado_a_esquina == false) {
            int coloca = 0;

            comprobar_grupo(v_Id);
            Colocacion colocacion = new Colocacion();
            comprobar_grupo(v_Id);

            if (!Arrays.asList(elementos).contains((elementos[h] - r))) {
                if (TipoPieza.getAbajo(elementos[h], r) && Puzzle.mThumbIds[elementos[h] - r].getBottom() + Puzzle.mThumbIds[elementos[h]].getHeight() <= height + Puzzle.dimension_1 + margen + valor_procedencia) {
                    Rect r_h = Rectangulos.rect_arriba(elementos[h], Puzzle.estilo_pieza);
                    Rect r_i = Rectangulos.rect_abajo((elementos[h] - r), Puzzle.estilo_pieza);

                    if (r_h.intersect(r_i)) {
                        comprobar_grupo_i((elementos[h] - r));
                        Point point;
                        if (Puzzle.estilo_pieza == 1) {
                            point = colocacion.getColoca_abajo_1(Puzzle.mThumbIds[elementos[h] - r]);
                        } else if (Puzzle.estilo_pieza == 3) {
                            point = colocacion.getColoca_abajo_3(Puzzle.mThumbIds[elementos[h]], Puzzle.mThumbIds[elementos[h] - r], margen);
                        } else {
                            point = colocacion.getColoca_abajo(Puzzle.mThumbIds[elementos[h]], Puzzle.mThumbIds[elementos[h] - r], margen);
                        }
                        ajustar_piezas(Puzzle.mThumbIds[elementos[h]], (elementos[h]), point.x, point.y);
                        sumar_grupos(elementos[h] - r);
                        coloca = 1;
                    }
                }
            }
            if (coloca == 1) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        colocar_esquinas(v_Id);
                    }
                }, 300);
            } else {
                colocar_esquinas(v_Id);
            }
            // Runs before a delayed colocar_esquinas fires, so the allowance applies to one abajo
            // check only.
            valor_procedencia = 0;
        }
    }

    //Líneas para el ajuste.
    public void crearRect(View v) {
        // Quarter-size box placed half a piece inside the correct position, matching the box the
        // UP handlers build from the current margins.
        rImagen = new Rect(0, 0, v.getWidth() / 2, v.getHeight() / 2);
        rImagen.offsetTo(Puzzle.corXY[v.getId()].x + v.getWidth() / 2, Puzzle.corXY[v.getId()].y + v.getHeight() / 2);
    }

    //Define los limites por los lados
    public int maximo_derecha() {
        // Right edges come from the last layout pass; the method returns the largest right edge in
        // the group, and Collections.max throws on an empty group.
        ArrayList<Integer> piezas_r = new ArrayList<Integer>();
        for (int i = 0; i < elementos.length; i++) {
            piezas_r.add(Puzzle.mThumbIds[elementos[i]].getRight());
        }
        int max = Collections.max(piezas_r);
        int max2 = piezas_r.indexOf(max);
        return Puzzle.mThumbIds[elementos[max2]].getRight();
    }

    public int maximo_izquierda() {
        // Returns the smallest left edge of the group, from the last layout pass.
        ArrayList<Integer> piezas_l = new ArrayList<Integer>();
        for (int i = 0; i < elementos.length; i++) {
            piezas_l.add(Puzzle.mThumbIds[elementos[i]].getLeft());
        }
        int max = Collections.min(piezas_l);
        int max2 = piezas_l.indexOf(max);
        return Puzzle.mThumbIds[elementos[max2]].getLeft();
    }

    public int maximo_arriba() {
        // Returns the smallest top of the group, i.e. its highest edge on screen.
        ArrayList<Integer> piezas_l = new ArrayList<Integer>();
        for (int i = 0; i < elementos.length; i++) {
            piezas_l.add(Puzzle.mThumbIds[elementos[i]].getTop());
        }
        int max = Collections.min(piezas_l);
        int max2 = piezas_l.indexOf(max);
        return Puzzle.mThumbIds[elementos[max2]].getTop();
    }

    public int maximo_abajo() {
        // Returns the largest bottom of the group, i.e. its lowest edge on screen.
        ArrayList<Integer> piezas_r = new ArrayList<Integer>();
        for (int i = 0; i < elementos.length; i++) {
            piezas_r.add(Puzzle.mThumbIds[elementos[i]].getBottom());
        }
        int max = Collections.max(piezas_r);
        int max2 = piezas_r.indexOf(max);
        return Puzzle.mThumbIds[elementos[max2]].getBottom();
    }

    /**
     * Locks the whole group: each member animates by the gap between its margins and corXY, ends
     * exactly at corXY with the scale effect, leaves en_puzzle and is added to colocadas once. The
     * flag then stops the rest of the chain.
     */
    public void ajustar_a_esquina() {
        int ele;
        if (ajustado_a_esquina == false) {
            for (int k = 0; k < elementos.length; k++) {
                ele = elementos[k];
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) Puzzle.mThumbIds[ele].getLayoutParams();
                final int x = (Puzzle.corXY[ele].x - params.leftMargin);
                final int y = (Puzzle.corXY[ele].y - params.topMargin);

                en_puzzle.remove(Integer.valueOf(Puzzle.mThumbIds[ele].getId()));
                if (!Puzzle.colocadas.contains(Puzzle.mThumbIds[ele].getId())) {
                    Puzzle.colocadas.add(Puzzle.mThumbIds[ele].getId());
                }

                animacion(1, ele, x, y, 0, 0);
            }
            ajustado_a_esquina = true;
            comprobar_final();
            return;
        } else {
            return;
        }
    }

    /**
     * Moves the dragged group so piece v_id lands at point_x/point_y. If the neighbour group holds
     * a locked corner, or in mode 1 any piece in colocadas, every member goes to its corXY instead
     * and the group becomes locked.
     */
    public void ajustar_piezas(View v, final int v_id, final int point_x, final int point_y) {

        if (ajustado_a_esquina == false) {
            int es_esquina = 0;

            // Local r, recomputed the same way, shadows the field.
            int r = (int) Math.sqrt(Puzzle.num_piezas);

            for (int i = 0; i < elementos_i.length; i++) {
                if (elementos_i[i] == 0 && esquina_0 == true) {
                    es_esquina = 1;
                    // Setting i to 500 stops the scan at the first locked corner found.
                    i = 500;
                } else if (elementos_i[i] == (r - 1) && esquina_1 == true) {
                    es_esquina = 1;
                    i = 500;
                } else if (elementos_i[i] == ((r - 1) * r) && esquina_2 == true) {
                    es_esquina = 1;
                    i = 500;
                } else if (elementos_i[i] == (r * r - 1) && esquina_3 == true) {
                    es_esquina = 1;
                    i = 500;
                }
            }

            if (Puzzle.num_ajuste == 1) {
                for (int i = 0; i < elementos_i.length; i++) {
                    if (Puzzle.colocadas.contains(elementos_i[i])) {
                        es_esquina = 1;
                    }
                }
            }

            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
            int ele = v_id;
            final int x = point_x - params.leftMargin;
            final int y = point_y - params.topMargin;

            animacion(es_esquina, ele, x, y, point_x, point_y);

            // The margins are unchanged until the animation ends, so these are still the old
            // position of the main piece.
            delta_y = params.topMargin;
            delta_x = params.leftMargin;

            int k;
            for (k = 0; k < elementos.length; k++) {
                if (elementos[k] != ele) {
                    int ele2 = elementos[k];
                    RelativeLayout.LayoutParams params_2 = (RelativeLayout.LayoutParams) Puzzle.mThumbIds[ele2].getLayoutParams();

                    //Calculo la distancia respecto a la pieza principal.
                    final int x2 = (params_2.leftMargin - (delta_x - point_x)) - params_2.leftMargin;
                    final int y2 = (params_2.topMargin - (delta_y - point_y)) - params_2.topMargin;

                    final int point_x2 = params_2.leftMargin - (delta_x - point_x);
                    final int point_y2 = params_2.topMargin - (delta_y - point_y);

                    ele = ele2;

                    animacion(es_esquina, ele, x2, y2, point_x2, point_y2);
                }
            }

            // A locked join marks all members as placed and removes them from the unlocked list.
            if (es_esquina == 1) {
                for (k = 0; k < elementos.length; k++) {
                    Puzzle.colocadas.add(Puzzle.mThumbIds[elementos[k]].getId());
                    en_puzzle.remove(Integer.valueOf(Puzzle.mThumbIds[elementos[k]].getId()));
                }
                ajustado_a_esquina = true;
            }
            //En cualquier caso se comprueba si están todas las piezas completadas.
            comprobar_final();
            return;
        } else {
            return;
        }
    }

    /**
     * Appends a one-piece group at the end of groups.
     */
    public void crear_grupos(int a) {//Crea un array por cada pieza
        ArrayList<Integer> piezas = new ArrayList<>();
        piezas.add(a);
        groups.add(piezas);
    }

    /**
     * Merges the neighbour's group (elementos_i) into the current one (elementos); key must match
     * elementos, so comprobar_grupo has to run just before. The larger index is removed first so
     * the smaller stays valid, and the merged list takes the smaller index. Example: keys 5 and 2
     * remove 5 then 2 and insert at 2.
     */
    public void sumar_grupos(int nueva) {
        comprobar_grupo_i(nueva);
        int i;
        ArrayList<Integer> piezas = new ArrayList<>();
        for (i = 0; i < elementos.length; i++) {
            piezas.add(elementos[i]);
        }
        for (i = 0; i < elementos_i.length; i++) {
            piezas.add(elementos_i[i]);
        }

        int aux_key = Math.max(key, key_i);
        groups.remove(aux_key);
        aux_key = Math.min(key, key_i);
        groups.remove(aux_key);
        groups.add(aux_key, piezas);
    }

    /**
     * Linear scan for the first group holding index; if none holds it, elementos and key keep
     * their old values.
     */
    public void comprobar_grupo(int index) {
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).contains(index)) {
                elementos = new Integer[groups.get(i).size()];
                elementos = groups.get(i).toArray(elementos);
                key = i;
                // Setting i to 500 ends the scan after the first match.
                i = 500;
            }
        }
    }

    /**
     * Same scan as comprobar_grupo but fills elementos_i and key_i, for the neighbour's group.
     */
    public void comprobar_grupo_i(int index) {
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).contains(index)) {
                elementos_i = new Integer[groups.get(i).size()];
                elementos_i = groups.get(i).toArray(elementos_i);
                key_i = i;
                i = 500;
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<List<Integer>> getGrupo() {
        return groups;
    }

    /**
     * Replaces the list reference, so keys taken earlier refer to the new list.
     */
    public void setGrupo(List<List<Integer>> grupo) {
        this.groups = grupo;
    }

    public void setEsquina(boolean esquina_0, boolean esquina_1, boolean esquina_2, boolean esquina_3) {
        this.esquina_0 = esquina_0;
        this.esquina_1 = esquina_1;
        this.esquina_2 = esquina_2;
        this.esquina_3 = esquina_3;
    }

    public void ordenar() {
        // Tray height: screen height minus the grid, the boundary strip and the banner, passed
        // with the grid size to the tray layout.
        int al_scroll = pix2 - (height + Puzzle.dimension_1 + altura_banner);
        InicioFin.ordenar_fichas(puzzle, r, al_scroll, height, pix);
    }

    /**
     * After a lock, raises the unlocked grid pieces above the locked ones. When colocadas reaches
     * num_piezas it clears the tray, plays the final sound and ends the puzzle after 1400 ms;
     * otherwise it plays the group-join sound. Without a lock it plays the piece-join sound.
     */
    public void comprobar_final() {
        if (ajustado_a_esquina) {
            for (int i = 0; i < en_puzzle.size(); i++) {
                Puzzle.mThumbIds[en_puzzle.get(i)].bringToFront();
            }

            if (Puzzle.colocadas.size() == Puzzle.num_piezas) {
                for (int i1 = 0; i1 < Puzzle.en_scroll.size(); i1++) {
                    piezas_scroll.removeView(Puzzle.mThumbIds[Puzzle.en_scroll.get(i1)]);
                }
                sonido.reproducir_final();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        finalizarPuzzle();
                    }
                }, 1400);

            } else {
                sonido.reproducir_acoplar_puzzle();
            }

        } else {
            sonido.reproducir_acoplar_pieza();
        }

    }

    public void finalizarPuzzle() {
        // Vibrates for 500 ms before flagging the game finished.
        Vibrator vibrator = (Vibrator) puzzle.getSystemService(Puzzle.VIBRATOR_SERVICE);
        vibrator.vibrate(500);

        Puzzle.terminado = true;
        // From here Puzzle.mThumbIds is null, so this has to be the last step of the game.
        Puzzle.mThumbIds = null;

        puzzle.botones_final();
    }

    /**
     * Slides piece ele by (x,y) over 200 ms. A TranslateAnimation only moves the drawing, so
     * onAnimationEnd commits the end margins: corXY when es_esquina is 1, else point_x/point_y.
     */
    public void animacion(final int es_esquina, final int ele, final int x, final int y, final int point_x, final int point_y) {
        int aux_x;
        int aux_y;
        if (es_esquina == 1) {
            aux_x = Puzzle.corXY[ele].x;
            aux_y = Puzzle.corXY[ele].y;
        } else {
            aux_x = point_x;
            aux_y = point_y;
        }

        animation = new TranslateAnimation(0, x, 0, y);
        animation.setDuration(200);
        Puzzle.mThumbIds[ele].startAnimation(animation);

        // The listener is attached after startAnimation; it still gets the end callback because
        // the animation runs during later draw passes.
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation anim) {
                // Clears the finished animation before the margins are committed.
                Puzzle.mThumbIds[ele].setAnimation(null);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) Puzzle.mThumbIds[ele].getLayoutParams();
                params.leftMargin = aux_x;
                params.topMargin = aux_y;

                Puzzle.mThumbIds[ele].setLayoutParams(params);
                // Locked pieces play the scale animation once they sit in their final place.
                if (es_esquina == 1) {
                    Animation fade = AnimationUtils.loadAnimation(puzzle, R.anim.scale);
                    Puzzle.mThumbIds[ele].startAnimation(fade);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

}
