/*
 * Plays the three piece and puzzle sounds through one SoundPool loaded at construction. Each sound
 * is gated by the num_sonido preference, which is read on every call, so a change takes effect at
 * once. play starts the new sound and then stops the stream it started before, so only the latest
 * stream from this object keeps playing. After unloadAll the pool is released, and the other
 * methods should no longer be called.
 */
package com.sybetec.jigsawpicture.jigsawpuzzles;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class Sonido {
	
	private SoundPool sndPool = null;					
	private float rate = 1, leftVolume = 1.0f, rightVolume = 1.0f;
	Context context;
	int a_pieza ;
	int a_puzzle;
	int final_puzzle;
	int stream_id;

public Sonido(Context context) {
	this.context=context;
	
	this.sndPool =  new SoundPool(16, AudioManager.STREAM_MUSIC, 100);
	 
	a_pieza = sndPool.load(context, R.raw.acoplar_pieza, 1);
	a_puzzle=sndPool.load(context, R.raw.acoplar_puzzle, 1); 
	final_puzzle=sndPool.load(context, R.raw.final_puzzle, 1);
	}

	public void reproducir_acoplar_pieza(){
		// A missing num_sonido counts as 1, so sound is on by default; only 0 mutes it.
		int num_sonido = context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).getInt("num_sonido", 1); // Carga valor sonido
		if (num_sonido!=0){play(a_pieza);}	
	}

	public void reproducir_acoplar_puzzle(){
		int num_sonido = context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).getInt("num_sonido", 1); // Carga valor sonido 
		if (num_sonido!=0){play(a_puzzle);}	

	}
	
	public void reproducir_final(){
		int num_sonido = context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).getInt("num_sonido", 1); // Carga valor sonido  
		if (num_sonido!=0){play(final_puzzle);}	
		
	}
	public int load(int sound_id)
	{
		// Returns a sample id to pass to play, not a stream id.
		return sndPool.load(context, sound_id, 1);
	}
	
	
	public void play(int sound_id )
	{	
		// The previous stream is stopped only after the new one has started, so back-to-back calls
		// cut the earlier sound short.
		int anterior = stream_id;
		stream_id = sndPool.play(sound_id, leftVolume, rightVolume, 1, 0, rate);
		sndPool.stop(anterior);
	}
	
	
	public void unloadAll()
	{	
		sndPool.release();
	}

}
