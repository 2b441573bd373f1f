package com.sybetec.jigsawpicture.jigsawpuzzles;

import android.graphics.Point;
import android.view.View;
import android.widget.RelativeLayout;

//PUNTO (margen izquierdo y superior) DONDE VA LA PIEZA a PARA QUEDAR JUNTO A SU VECINA b
//COMO EN LA IMAGEN TERMINADA (Puzzle.corXY guarda la posicion final de cada pieza)
public class Colocacion {

	/**
	 * Puts a where it sits next to b in the finished picture: b's margins plus the gap between
	 * their final spots. With b at margins (200, 150), corXY[a] = (80, 0) and corXY[b] = (0, 0), a
	 * goes to (280, 150).
	 */
	private Point junto_a(View a, View b) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) b.getLayoutParams();
		Point cor_a = Puzzle.corXY[a.getId()];
		Point cor_b = Puzzle.corXY[b.getId()];
		return new Point(params.leftMargin + cor_a.x - cor_b.x, params.topMargin + cor_a.y - cor_b.y);
	}

	//b (a+1) a la derecha de a
	public Point getColoca_izquierda(View a, View b, int margen) {
		// All eight sides share junto_a, because corXY already holds which side of b the piece a
		// lies on.
		return junto_a(a, b);
	}

	//b (a-1) a la izquierda de a
	public Point getColoca_derecha(View a, View b, int margen) {
		return junto_a(a, b);
	}

	//b (a+r) debajo de a
	public Point getColoca_arriba(View a, View b, int margen) {
		return junto_a(a, b);
	}

	//b (a-r) encima de a
	public Point getColoca_abajo(View a, View b, int margen) {
		return junto_a(a, b);
	}

	public Point getColoca_izquierda_3(View a, View b, int margen) {
		return junto_a(a, b);
	}

	public Point getColoca_derecha_3(View a, View b, int margen) {
		return junto_a(a, b);
	}

	public Point getColoca_arriba_3(View a, View b, int margen) {
		return junto_a(a, b);
	}

	public Point getColoca_abajo_3(View a, View b, int margen) {
		return junto_a(a, b);
	}

	//PIEZAS CUADRADAS: lado de la pieza
	public Point getColoca_izquierda_1(View b, int lado) {
		// Square pieces: one side to the left of b at the same top, e.g. margin 300 with lado 100
		// gives 200.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) b.getLayoutParams();
		return new Point(params.leftMargin - lado, params.topMargin);
	}

	public Point getColoca_derecha_1(View b) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) b.getLayoutParams();
		// To the right the step is b's own width from anchura2, not a side passed in.
		return new Point(params.leftMargin + Puzzle.anchura2[b.getId()], params.topMargin);
	}

	public Point getColoca_arriba_1(View b, int lado) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) b.getLayoutParams();
		return new Point(params.leftMargin, params.topMargin - lado);
	}

	public Point getColoca_abajo_1(View b) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) b.getLayoutParams();
		// Below, the step is b's own height from altura2.
		return new Point(params.leftMargin, params.topMargin + Puzzle.altura2[b.getId()]);
	}
}
