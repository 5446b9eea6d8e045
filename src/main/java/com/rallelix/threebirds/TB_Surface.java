/*
 * Runs a three-row slot machine on an Android SurfaceView: it holds the game state (credits, bet
 * per line, active lines), turns touches into bets and spins, scores the reels once they stop, and
 * draws every frame into a 1024×1024 offscreen bitmap that is then scaled onto the screen. onDraw
 * dispatches on the static state (title, machine or payouts) and swaps each screen's bitmaps and
 * sounds in and out when that state changes. A separate TB_Machine thread is started and joined
 * from the surface callbacks. Those callbacks also save the game through TB_Data, and the
 * constructor restores it.
 */
package com.rallelix.threebirds;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * Acts as its own SurfaceHolder callback and touch listener, so surface lifetime, drawing and
 * input all go through the same instance fields.
 */
public class TB_Surface extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener
{	
    private static final String TAG = "TBS";
    /**
     * Screen selector read by onDraw and onTouch: 0 is the title, 1 the machine, 2 the payouts
     * table. It is static, so every instance and thread sees the same value.
     */
    public static int state = 0;
    /**
     * Screen whose resources are currently loaded. Starting at -1, which matches no case, makes
     * the first onDraw load the title without releasing anything first; pause() sets it back to -1
     * for the same reason.
     */
    public static int oldstate = -1;
    /**
     * Compared with 50 in drawTitle and in the spin handler, so starting at 47 allows three spins
     * before the threshold is reached.
     */
    public static int additionalspins = 47; // initial spins until prompt for ad
 
    public Canvas screen;
    public TB_Machine machine;

	public Paint paint = new Paint();
    
    /**
     * Set to 1 when the surface is created and to 0 when it is destroyed.
     */
    public int running = 0;
	public long lastTouch = 0;
	
	/**
	 * Canvas size and the placement of the square drawing area, filled in once by getTarget;
	 * onTouch uses cleft, ctop and cscaling to turn screen touches into buffer coordinates.
	 */
	public int cwidth = 0;
    public int cheight = 0;
    public int cdimension = 0;
    public int cleft = 0;
    public int cright = 0;
    public int ctop = 0;
    public int cbottom = 0;
    /**
     * Buffer pixels per screen pixel, 1024 divided by the side of the on-screen square; a 720-wide
     * portrait canvas gives 1024/720 ≈ 1.42.
     */
    public double cscaling = 0;
    
    /**
     * Screen rectangle that receives the scaled buffer. While it is null getTarget recomputes it,
     * and surfaceDestroyed nulls it so a new surface size is measured again.
     */
    public Rect rect_target;
    public Rect rect_display;
    
    /**
     * rect_full spans the 512×512 resized artwork and rect_whole spans the 1024×1024 buffer; every
     * TB_Image is built from this pair.
     */
    public Rect rect_full;
    public Rect rect_whole;
    /**
     * Offscreen frame that all screens draw into before it is scaled onto the real canvas, which
     * keeps layout coordinates fixed at 1024×1024 on any screen size.
     */
    public Bitmap img_buffer;
    public Canvas bufferCanvas;
    
    public TB_Image ti_splash;
    public Bitmap img_splash;
    public TB_Image ti_cabinet;
    public Bitmap img_cabinet;
    public TB_Image ti_display;
    public Bitmap img_display;
    public TB_Image ti_payouts;
    public Bitmap img_payouts;
    
    /**
     * Defaults for a fresh game: 1000 credits, 5 per line, 3 lines, so bet = 5 × 3 = 15. Every
     * path that changes perline or lines recomputes bet as their product.
     */
    public long credits = 1000;
    public long perline = 5;
    public long lines = 3;
    public long bet = 15;
    /**
     * Receives the saved game from TB_Data as credits, bet, per-line and lines, in that order.
     */
    public long[] tempGame = new long[4];
    
    public boolean loaded = false;
    /**
     * Set by a spin press and cleared by drawMachine once the reels stop and the payout is added.
     * This makes scoring happen once per spin and blocks new spins until then.
     */
    public boolean spinning;
    
    /**
     * Glyph order of the letters sheet, which is read as an 8-column grid of 64-pixel cells: the
     * character at index i sits in column i % 8, row i / 8. For example '5' is index 6 (cell 6,0)
     * and '$' is index 62 (cell 6,7).
     */
    public String letters = " 0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ!?.\"'`+-*/=udrlbpqaehsmft$g";
    public Bitmap img_letters;

	// Buttons
    public Bitmap img_buttons;
    public TB_Button bt_left1;
    public TB_Button bt_left2;
    public TB_Button bt_left3;
    public TB_Button bt_right1;
    public TB_Button bt_right2;
    public TB_Button bt_right3;
    
    public TB_Button bt_spin;
    public TB_Button bt_one;
    public TB_Button bt_two;
    public TB_Button bt_three;
    public TB_Button bt_increase;
    public TB_Button bt_decrease;
    public TB_Button bt_sound;
    public TB_Button bt_payouts;
	
	// Reels and Bird Images
    public Bitmap img_birds;
    /**
     * Reel layout in buffer pixels: tr_one to tr_three form the left column, tr_four to tr_six the
     * middle column and tr_seven to tr_nine the right column. In each column the reels run top to
     * bottom, so the rows are one/four/seven, two/five/eight and three/six/nine.
     */
    public TB_Reel tr_one;
    public TB_Reel tr_two;
    public TB_Reel tr_three;
    public TB_Reel tr_four;
    public TB_Reel tr_five;
    public TB_Reel tr_six;
    public TB_Reel tr_seven;
    public TB_Reel tr_eight;
    public TB_Reel tr_nine;
    
    public MediaPlayer backgroundPlayer;
	
	public Context context;
	
	public ThreeBirds tb;
	
	public TB_Data data;
    
    /**
     * Builds every button, light and reel at fixed buffer coordinates, creates the drawing thread
     * object without starting it, and restores the saved game or falls back to defaults.
     */
    public TB_Surface(ThreeBirds c)
    {
        super(c);
        tb = c;
        getHolder().addCallback(this);
        // The thread is only created here; surfaceCreated starts it once a surface exists.
        machine = new TB_Machine(getHolder(), this);
        context = c;
        running = 1;
        
        rect_full  = new Rect(0,0,511,511);
        rect_whole = new Rect(0,0,1023,1023);
	    // The buffer is created up front, and the load and draw methods recreate it if it ever
	    // becomes null.
	    img_buffer = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
        bufferCanvas = new Canvas(img_buffer);
        
        ti_splash = new TB_Image(rect_full,rect_whole);
        ti_cabinet = new TB_Image(rect_full,rect_whole);
        ti_display = new TB_Image(rect_full,rect_whole);
        ti_payouts = new TB_Image(rect_full,rect_whole);
        
        // left/right button light positions

        Rect light_l1 = new Rect(160, 80, 224, 144);
        
        Rect light_l2 = new Rect(160, 240, 224, 304);
        
        Rect light_l3 = new Rect(160, 400, 224, 464);
        
        Rect light_r1 = new Rect(752, 80, 816, 144);
        
        Rect light_r2 = new Rect(752, 240, 816, 304);
        
        Rect light_r3 = new Rect(752, 400, 816, 464);
        
        // button positions/states
        Rect button_up = new Rect(0, 0, 63, 63);
        Rect button_down = new Rect(0, 64, 63, 128);
        Rect button_pos = new Rect(768, 896, 895, 1023);
        Rect light_on = new Rect(0, 128, 63, 191);
        Rect light_off = new Rect(0, 192, 63, 255);
        
        bt_left1 = new TB_Button(light_l1, light_off, light_on);
        // All six lights start pressed because the default is 3 lines; after that, the end of
        // onTouch sets them from the lines value.
        bt_left1.pressed = 1;
        
        bt_left2 = new TB_Button(light_l2, light_off, light_on);
        bt_left2.pressed = 1;
        
        bt_left3 = new TB_Button(light_l3, light_off, light_on);
        bt_left3.pressed = 1;
        
        bt_right1 = new TB_Button(light_r1, light_off, light_on);
        bt_right1.pressed = 1;
        
        bt_right2 = new TB_Button(light_r2, light_off, light_on);
        bt_right2.pressed = 1;
        
        bt_right3 = new TB_Button(light_r3, light_off, light_on);
        bt_right3.pressed = 1;
        
        bt_spin = new TB_Button(button_pos, button_up, button_down);
        bt_spin.pressed = 0;
        
        // The rect variables are given new Rect objects rather than having their contents changed,
        // so buttons built earlier keep the rectangles they were given.
        button_up = new Rect(64, 0, 127, 63);
        button_down = new Rect(64, 64, 127, 127);
        button_pos = new Rect(256, 898, 383, 1023);
        bt_one = new TB_Button(button_pos, button_up, button_down);
        bt_one.pressed = 0;
        
        button_up = new Rect(128, 0, 191, 63);
        button_down = new Rect(128, 64, 191, 127);
        button_pos = new Rect(384, 896, 511, 1023);
        bt_two = new TB_Button(button_pos, button_up, button_down);
        bt_two.pressed = 0;
        
        button_up = new Rect(192, 0, 255, 63);
        button_down = new Rect(192, 64, 255, 123);
        button_pos = new Rect(512, 896, 639, 1023);
        bt_three = new TB_Button(button_pos, button_up, button_down);
        bt_three.pressed = 0;
        
        button_up = new Rect(256, 0, 319, 63);
        button_down = new Rect(256, 64, 319, 127);
        button_pos = new Rect(128, 896, 255, 1023);
        bt_increase = new TB_Button(button_pos, button_up, button_down);
        bt_increase.pressed = 0;
        
        button_up = new Rect(320, 0, 383, 63);
        button_down = new Rect(320, 64, 383, 127);
        button_pos = new Rect(128, 768, 255, 895);
        bt_decrease = new TB_Button(button_pos, button_up, button_down);
        bt_decrease.pressed = 0;
        
        button_up = new Rect(384, 0, 447, 63);
        button_down = new Rect(384, 64, 447, 127);
        button_pos = new Rect(640, 896, 767, 1023);
        bt_sound = new TB_Button(button_pos, button_up, button_down);
        bt_sound.pressed = 0;
        
        button_up = new Rect(448, 0, 511, 63);
        button_down = new Rect(448, 64, 511, 127);
        button_pos = new Rect(640, 768, 767, 895);
        bt_payouts = new TB_Button(button_pos, button_up, button_down);
        bt_payouts.pressed = 0;
        
        // slot_up is the reel's full 160-pixel window, and slot_down is the same window with zero
        // height (top equals bottom). Each reel gets its own copies of both, so reels never share
        // Rect objects.
        Rect slot_up = new Rect(248, 32, 407, 191);
        Rect slot_down = new Rect(248, 32, 407, 32);
        tr_one = new TB_Reel();
        tr_one.top = new Rect(slot_down);
        tr_one.showTop = new Rect(slot_down);
        tr_one.bottom = new Rect(slot_up);
        tr_one.showBottom = new Rect(slot_up);
        tr_one.wheel = new int[24];
        // Fills the reel's 24 positions with symbols 0–7. The random double times 9999999 is cast
        // to a non-negative int before % 8, so the result is always in range.
        for(int wi = 0; wi < 24; wi++)
            tr_one.wheel[wi] = ((int)(Math.random() * 9999999)) % 8;
        
        slot_up = new Rect(248, 200, 407, 359);
        slot_down = new Rect(248, 200, 407, 200);
        tr_two = new TB_Reel();
        tr_two.top = new Rect(slot_down);
        tr_two.showTop = new Rect(slot_down);
        tr_two.bottom = new Rect(slot_up);
        tr_two.showBottom = new Rect(slot_up);
        tr_two.wheel = new int[24];
        for(int wi = 0; wi < 24; wi++)
            tr_two.wheel[wi] = ((int)(Math.random() * 9999999)) % 8;
        
        slot_up = new Rect(248, 368, 407, 527);
        slot_down = new Rect(248, 368, 407, 368);
        tr_three = new TB_Reel();
        tr_three.top = new Rect(slot_down);
        tr_three.showTop = new Rect(slot_down);
        tr_three.bottom = new Rect(slot_up);
        tr_three.showBottom = new Rect(slot_up);
        tr_three.wheel = new int[24];
        for(int wi = 0; wi < 24; wi++)
            tr_three.wheel[wi] = ((int)(Math.random() * 9999999)) % 8;
        
        slot_up = new Rect(416, 32, 575, 191);
        slot_down = new Rect(416, 32, 575, 32);
        tr_four = new TB_Reel();
        tr_four.top = new Rect(slot_down);
        tr_four.showTop = new Rect(slot_down);
        tr_four.bottom = new Rect(slot_up);
        tr_four.showBottom = new Rect(slot_up);
        tr_four.wheel = new int[24];
        for(int wi = 0; wi < 24; wi++)
            tr_four.wheel[wi] = ((int)(Math.random() * 9999999)) % 8;
        
        slot_up = new Rect(416, 200, 575, 359);
        slot_down = new Rect(416, 200, 575, 200);
        tr_five = new TB_Reel();
        tr_five.top = new Rect(slot_down);
        tr_five.showTop = new Rect(slot_down);
        tr_five.bottom = new Rect(slot_up);
        tr_five.showBottom = new Rect(slot_up);
        tr_five.wheel = new int[24];
        for(int wi = 0; wi < 24; wi++)
            tr_five.wheel[wi] = ((int)(Math.random() * 9999999)) % 8;
        
        slot_up = new Rect(416, 368, 575, 527);
        slot_down = new Rect(416, 368, 575, 368);
        tr_six = new TB_Reel();
        tr_six.top = new Rect(slot_down);
        tr_six.showTop = new Rect(slot_down);
        tr_six.bottom = new Rect(slot_up);
        tr_six.showBottom = new Rect(slot_up);
        tr_six.wheel = new int[24];
        for(int wi = 0; wi < 24; wi++)
            tr_six.wheel[wi] = ((int)(Math.random() * 9999999)) % 8;

        slot_up = new Rect(584, 32, 743, 191);
        slot_down = new Rect(584, 32, 743, 32);
        tr_seven = new TB_Reel();
        tr_seven.top = new Rect(slot_down);
        tr_seven.showTop = new Rect(slot_down);
        tr_seven.bottom = new Rect(slot_up);
        tr_seven.showBottom = new Rect(slot_up);
        tr_seven.wheel = new int[24];
        for(int wi = 0; wi < 24; wi++)
            tr_seven.wheel[wi] = ((int)(Math.random() * 9999999)) % 8;
        
        slot_up = new Rect(584, 200, 743, 359);
        slot_down = new Rect(584, 200, 743, 200);
        tr_eight = new TB_Reel();
        tr_eight.top = new Rect(slot_down);
        tr_eight.showTop = new Rect(slot_down);
        tr_eight.bottom = new Rect(slot_up);
        tr_eight.showBottom = new Rect(slot_up);
        tr_eight.wheel = new int[24];
        for(int wi = 0; wi < 24; wi++)
            tr_eight.wheel[wi] = ((int)(Math.random() * 9999999)) % 8;

        slot_up = new Rect(584, 368, 743, 527);
        slot_down = new Rect(584, 368, 743, 368);
        tr_nine = new TB_Reel();
        tr_nine.top = new Rect(slot_down);
        tr_nine.showTop = new Rect(slot_down);
        tr_nine.bottom = new Rect(slot_up);
        tr_nine.showBottom = new Rect(slot_up);
        tr_nine.wheel = new int[24];
        for(int wi = 0; wi < 24; wi++)
            tr_nine.wheel[wi] = ((int)(Math.random() * 9999999)) % 8;
        
        // state
        try {
            // TB_Data is created here and reused by the surface callbacks; if this throws, the
            // catch below keeps the defaults.
            data = new TB_Data(c);
            tempGame = data.getState(); // c, b, pl, l
            // A saved game counts only when its credit total is positive, so a stored value of 0
            // or a negative one starts a fresh game.
            if(tempGame[0] > 0)
            {
                loaded = true;
                credits = tempGame[0];
                bet = tempGame[1];
                perline = tempGame[2];
                lines = tempGame[3];
                // The stored bet is replaced by perline × lines so the bet always agrees with the
                // restored line settings.
                bet = perline * lines;
                Log.d(TAG, "machine tg C=" + credits + " |B= " + bet);
            }
            else {
                // Same defaults as the field initialisers, set again so a failed load leaves a
                // consistent bet of 15 = 5 × 3.
                credits = 1000;
                bet = 15;
                lines = 3;
                perline = 5;
                Log.d(TAG, "machine ls C=" + credits + " |B= " + bet);
            }
        }
        catch(Exception ef) {
            credits = 1000;
            bet = 15;
            lines = 3;
            perline = 5;
        }
        
    }

    /**
     * Scales a bitmap to the given size, taking height before width. Each axis is scaled
     * independently, so a 1024×768 source asked for 512×512 uses factors 0.5 and 0.667. The last
     * argument of createBitmap turns filtering off.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(scaleWidth, scaleHeight);
        // recreate the new Bitmap
        return Bitmap.createBitmap(bm, 0, 0, width, height,
                                  matrix, false);
    }
	
    @Override
    public void onDraw(Canvas canvas)
    {
        // Before drawing, a change of screen releases the old screen's resources and then loads
        // the new one. oldstate is updated in between, so the load runs only once per change.
        if(oldstate != state)
        {
        	Log.d(TAG,"machine state = " + state + " / " + oldstate);
            switch(oldstate)
            {
                case 0:
                    releaseTitle();
                    break;
                case 1:
                    releaseMachine();
                    break;
                case 2:
                    releasePayouts();
                    break;
            }
            oldstate = state;
            switch(state)
            {
                case 0:
                	loadTitle();
                    break;
                case 1:
                	loadMachine();
                    break;
                case 2:
                	loadPayouts();
            }
        }
        
        // Each frame draws only the current screen; a state value other than 0, 1 or 2 draws
        // nothing.
        switch(state)
        {
            case 0:
            	drawTitle(canvas);
                break;
            case 1:
            	drawMachine(canvas);
                break;
            case 2:
            	drawPayouts(canvas);
                break;
        }
    }

    /**
     * Prepares the machine screen. TB_Sound is initialised, and the click, lose, win and two voice
     * effects are registered before drawMachine plays them by resource id. The background music
     * player is created here, and the five artwork sheets are decoded and resized.
     */
    public void loadMachine() {
			TB_Sound.Init(tb);
			TB_Sound.LoadSound(tb, R.raw.click);
			TB_Sound.LoadSound(tb, R.raw.lose);
			TB_Sound.LoadSound(tb, R.raw.win);
			TB_Sound.LoadSound(tb, R.raw.voice1);
			TB_Sound.LoadSound(tb, R.raw.voice2);
			backgroundPlayer = MediaPlayer.create(tb,R.raw.rep1);
	        
	        if(img_buffer == null)
	        {
	        img_buffer = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
	        bufferCanvas = new Canvas(img_buffer);
	        }
	        
	        // Every sheet is brought to 512×512, the size that rect_full and the 64-pixel cell
	        // arithmetic in drawMachine assume.
	        img_cabinet = BitmapFactory.decodeResource(getResources(), R.raw.sky2);
	        img_birds = BitmapFactory.decodeResource(getResources(), R.raw.birds2);
	        img_buttons = BitmapFactory.decodeResource(getResources(), R.raw.buttons);
	        img_letters = BitmapFactory.decodeResource(getResources(), R.raw.letters);
	        img_display = BitmapFactory.decodeResource(getResources(), R.raw.display);
	        img_cabinet = getResizedBitmap(img_cabinet, 512, 512);
	        img_birds = getResizedBitmap(img_birds, 512, 512);
	        img_buttons = getResizedBitmap(img_buttons, 512, 512);
	        img_letters = getResizedBitmap(img_letters, 512, 512);
	        img_display = getResizedBitmap(img_display, 512, 512);
    }
    
    /**
     * Undoes loadMachine in three separate try blocks, so a failure while stopping sounds does not
     * stop the music or the image references from being released.
     */
    public void releaseMachine() {
        try {
        TB_Sound.StopAll();
        TB_Sound.Release();
        }
        catch(Exception es)
        {
        	Log.d(TAG, "Failed to stop sounds");
        }
        
        try
        {
            if(backgroundPlayer != null)
            {
                // The player is stopped and released but the field is not cleared, so loadMachine
                // must create a new player before the machine screen can play music again.
                backgroundPlayer.stop();
                backgroundPlayer.release();
            }
        }
        catch(Exception bf)
        {
        	Log.d(TAG, "failed to stop bgm");
        }
        
        try
        {
            img_cabinet = null;
            img_birds = null;
            img_buttons = null;
            img_letters = null;
            img_display = null;
        }
        catch(Exception i)
        {
        	Log.d(TAG, "Failed to release machine state images");
        }
    }
    
    /**
     * Loads the title artwork at 512×512 and builds a new TB_Image for it, since releaseTitle
     * nulls both.
     */
    public void loadTitle()
    {
		
        if(img_buffer == null)
        {
        img_buffer = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
        bufferCanvas = new Canvas(img_buffer);
        }
        	
		img_splash = BitmapFactory.decodeResource(getResources(), R.raw.splash_large);
		img_splash = getResizedBitmap(img_splash, 512, 512);
		
		ti_splash = new TB_Image(rect_full,rect_whole);
        
    }
    
    /**
     * Drops the title bitmap and its TB_Image; drawTitle's null-pointer catch reloads them if a
     * frame reaches the title without them.
     */
    public void releaseTitle()
    {
        img_splash = null;
        ti_splash = null;
    }
    
    /**
     * Loads the payouts table at 512×512 and makes a fresh TB_Image; drawPayouts can also reload
     * the bitmap on its own if it is missing.
     */
    public void loadPayouts()
    {
        if(img_buffer == null)
        {
        	img_buffer = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
	        bufferCanvas = new Canvas(img_buffer);
        }
	        
	     	img_payouts = BitmapFactory.decodeResource(getResources(), R.raw.payouts);
			img_payouts = getResizedBitmap(img_payouts, 512, 512);
			ti_payouts = new TB_Image(rect_full,rect_whole);
    
    }
    
    public void releasePayouts()
    {
        img_payouts = null;
        ti_payouts = null;
    }
    
	/**
	 * Title frame, steered by the activity's ad_state. With ad_state 0 and at least 50 spins it
	 * resets the counter and asks for an ad. With 1 it marks the ad as shown (2) and shows it.
	 * With 3 it draws the splash. Other combinations draw nothing in this frame.
	 */
	public void drawTitle(Canvas canvas)
    {
        if(bufferCanvas == null || img_buffer == null)
        {
        	img_buffer = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
	        bufferCanvas = new Canvas(img_buffer);
        }
        
        if(tb.ad_state == 0 && additionalspins >= 50)
        {
        	additionalspins = 0;
      	  	tb.loadAd();
        }
        else if(tb.ad_state == 1)
        {
            // ad_state is advanced before showAd so later frames do not call showAd again.
            tb.ad_state = 2;
            tb.advert.showAd();
        }
        else if(tb.ad_state == 3)
        {
        try
        {
            // Only this branch measures the canvas and clears the buttons, so the on-screen square
            // is known before the buffer is scaled onto it.
            getTarget(canvas);
            clearButtons();
            ti_splash.Clear(bufferCanvas, paint);
            ti_splash.Draw(bufferCanvas, img_splash, paint);
			canvas.drawColor(Color.BLACK);
			canvas.drawBitmap(img_buffer, rect_whole, rect_target, paint);
            // After one splash frame the machine screen is requested; the next onDraw releases the
            // title and loads the machine.
            state = 1;
        }
        catch(NullPointerException npe)
        {
            // A missing splash image shows up as a null pointer while drawing; it is reloaded so
            // the next frame can draw it.
            if(img_splash == null)
            	loadTitle();
        }
        }
    }
    
    /**
     * Machine frame: keeps the music running, plays reel clicks, scores a finished spin once, then
     * draws the cabinet, reels, bet and credit text, buttons and lights into the buffer and scales
     * it to the screen. Each stage has its own try block, so a failure in one stage does not stop
     * the later stages from drawing.
     */
    public void drawMachine(Canvas canvas)
    { 
    	getTarget(canvas);
        if(bufferCanvas == null || img_buffer == null)
        {
        	img_buffer = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
	        bufferCanvas = new Canvas(img_buffer);
        }
        
        try {
         	// Restarts the background music whenever it is not playing, so it loops across frames.
         	if(!backgroundPlayer.isPlaying())
	        backgroundPlayer.start();
	        
	        // Each play_switch value that triggers a click is reset to 0 right away, so every
	        // signal from a reel gives exactly one click.
	        if(tr_one.play_switch == 1)
			{
			TB_Sound.PlaySound(R.raw.click);
	        tr_one.play_switch = 0;
			}
	        if(tr_five.play_switch == 2)
			{
	        	tr_five.play_switch = 0;
	        	TB_Sound.PlaySound(R.raw.click);
			}
	        if(tr_nine.play_switch == 2)
			{
	        	tr_nine.play_switch = 0;
	        	TB_Sound.PlaySound(R.raw.click);
			}
        }
        catch(Exception ee)
        {
        	
        }
        
        try
        {
	        // Scoring waits until all of the reels listed here report that they have stopped.
	        if(!tr_one.spinning && !tr_two.spinning && !tr_three.spinning && !tr_five.spinning &&
	            !tr_six.spinning && !tr_seven.spinning && !tr_eight.spinning && !tr_nine.spinning)
	        {
	            // The spinning flag is cleared before scoring, so later frames with stopped reels
	            // do not pay the same spin again.
	            if(spinning == true)
	            {
	                spinning = false;
	                
	                // won adds up the payout across lines. playv1 and playv2 record whether symbol
	                // 7 formed a pair or a triple on an active line.
	                long won = 0;
	                int playv1 = 0;
	                int playv2 = 0;
	                // compare payouts
	                if(lines >= 2)
	                {
		                // Top row (reels one, four, seven), active from 2 lines. A triple pays
		                // perline times 40, 30, 20, 15, 5, 12 or 10 for symbols 0–6. Symbol 7 pays
		                // nothing and sets playv2.
		                if(tr_one.Matches(tr_four) && tr_one.Matches(tr_seven))
		                {
		                    // getCurrent is the symbol shown by the reel that the row is compared
		                    // against; all three match, so any reel in the row would give the same
		                    // value.
		                    int s = tr_one.getCurrent();
		                    switch(s)
		                    {
		                        case 0:
		                            won = won + (perline * 40);
		                            break;
		                        case 1:
		                            won = won + (perline * 30);
		                            break;
		                        case 2:
		                            won = won + (perline * 20);
		                            break;
		                        case 3:
		                            won = won + (perline * 15);
		                            break;
		                        case 4:
		                            won = won + (perline * 5);
		                            break;
		                        case 5:
		                            won = won + (perline * 12);
		                            break;
		                        case 6:
		                            won = won + (perline * 10);
		                            break;
		                        case 7:
		                            playv2 = 1;
		                            break;    
		                    }
		                }
		            }
		            // Middle row (reels two, five, eight) uses the same triple table and is active
		            // for any line count of 1 or more.
		            if(lines >= 1)
		            {
		                if(tr_two.Matches(tr_five) && tr_two.Matches(tr_eight))
		                {
		                    int s = tr_two.getCurrent();
		                    switch(s)
		                    {
		                        case 0:
		                            won = won + (perline * 40);
		                            break;
		                        case 1:
		                            won = won + (perline * 30);
		                            break;
		                        case 2:
		                            won = won + (perline * 20);
		                            break;
		                        case 3:
		                            won = won + (perline * 15);
		                            break;
		                        case 4:
		                            won = won + (perline * 5);
		                            break;
		                        case 5:
		                            won = won + (perline * 12);
		                            break;
		                        case 6:
		                            won = won + (perline * 10);
		                            break;
		                        case 7:
		                            playv2 = 1;
		                            break;
		                    }
		                }
		            }
		            // Bottom row (reels three, six, nine) uses the same triple table and counts
		            // only when 3 lines are played.
		            if(lines >= 3)
		            {
			            if(tr_three.Matches(tr_six) && tr_three.Matches(tr_nine))
			            {
			                int s = tr_three.getCurrent();
			                switch(s)
			                {
			                    case 0:
			                        won = won + (perline * 40);
			                        break;
			                    case 1:
			                        won = won + (perline * 30);
			                        break;
			                    case 2:
			                        won = won + (perline * 20);
			                        break;
			                    case 3:
			                        won = won + (perline * 15);
			                        break;
			                    case 4:
			                        won = won + (perline * 5);
			                        break;
			                    case 5:
			                        won = won + (perline * 12);
			                        break;
			                    case 6:
			                        won = won + (perline * 10);
			                        break;
			                    case 7:
			                        playv2 = 1;
			                        break;
			                }
			            }
		            }
		            
		            // check 2 birds
		            if(lines >= 2 && (tr_one.Matches(tr_four) || tr_one.Matches(tr_seven)))
		            {
		                // Pair check for the top row: reel one matches reel four or reel seven. It
		                // pays perline times 5, 4, 4, 3, 1, 3 or 2 for symbols 0–6, and symbol 7
		                // sets playv1. A triple also meets this test, so a triple pays both
		                // tables: with perline 5, three symbol-0 birds give 200 + 25 = 225.
		                int s = tr_one.getCurrent();
		                switch(s)
		                {
		                    case 0:
		                        won = won + (perline * 5);
		                        break;
		                    case 1:
		                        won = won + (perline * 4);
		                        break;
		                    case 2:
		                        won = won + (perline * 4);
		                        break;
		                    case 3:
		                        won = won + (perline * 3);
		                        break; 
		                    case 4:
		                        won = won + (perline * 1);
		                        break;
		                    case 5:
		                        won = won + (perline * 3);
		                        break;
		                    case 6:
		                        won = won + (perline * 2);
		                        break;
		                    case 7:
		                        playv1 = 1;
		                        break;
		                }
		            }
		            else if(lines >= 2 && (tr_four.Matches(tr_seven)))
		            {
		                // Reached only when reel one matches neither other reel, so the pair must
		                // be reels four and seven and the symbol comes from reel four.
		                int s = tr_four.getCurrent();
		                switch(s)
		                {
		                    case 0:
		                        won = won + (perline * 5);
		                        break;
		                    case 1:
		                        won = won + (perline * 4);
		                        break;
		                    case 2:
		                        won = won + (perline * 4);
		                        break;
		                    case 3:
		                        won = won + (perline * 3);
		                        break;    
		                    case 4:
		                        won = won + (perline * 1);
		                        break;
		                    case 5:
		                        won = won + (perline * 3);
		                        break;
		                    case 6:
		                        won = won + (perline * 2);
		                        break;
		                    case 7:
		                        playv1 = 1;
		                        break;
		                }
		            }
		            // Middle-row pair check with the same table; it is active from 1 line because
		            // the middle row is the first line.
		            if(lines >= 1 && (tr_two.Matches(tr_five) || tr_two.Matches(tr_eight)))
		            {
		                int s = tr_two.getCurrent();
		                switch(s)
		                {
		                    case 0:
		                        won = won + (perline * 5);
		                        break;
		                    case 1:
		                        won = won + (perline * 4);
		                        break;
		                    case 2:
		                        won = won + (perline * 4);
		                        break;
		                    case 3:
		                        won = won + (perline * 3);
		                        break;    
		                    case 4:
		                        won = won + (perline * 1);
		                        break;
		                    case 5:
		                        won = won + (perline * 3);
		                        break;
		                    case 6:
		                        won = won + (perline * 2);
		                        break;
		                    case 7:
		                        playv1 = 1;
		                        break;
		                }
		            }
		            else if(lines >= 1 && (tr_five.Matches(tr_eight)))
		            {
		                // Middle row when reel two is unmatched: the pair is reels five and eight,
		                // and the symbol comes from reel five.
		                int s = tr_five.getCurrent();
		                switch(s)
		                {
		                    case 0:
		                        won = won + (perline * 5);
		                        break;
		                    case 1:
		                        won = won + (perline * 4);
		                        break;
		                    case 2:
		                        won = won + (perline * 4);
		                        break;
		                    case 3:
		                        won = won + (perline * 3);
		                        break;    
		                    case 4:
		                        won = won + (perline * 1);
		                        break;
		                    case 5:
		                        won = won + (perline * 3);
		                        break;
		                    case 6:
		                        won = won + (perline * 2);
		                        break;
		                    case 7:
		                        playv1 = 1;
		                        break;
		                }
		            }
		            // Bottom-row pair check with the same table, active only with 3 lines.
		            if(lines >= 3 && (tr_three.Matches(tr_six) || tr_three.Matches(tr_nine)))
		            {
		                int s = tr_three.getCurrent();
		                switch(s)
		                {
		                    case 0:
		                        won = won + (perline * 5);
		                        break;
		                    case 1:
		                        won = won + (perline * 4);
		                        break;
		                    case 2:
		                        won = won + (perline * 4);
		                        break;
		                    case 3:
		                        won = won + (perline * 3);
		                        break;    
		                    case 4:
		                        won = won + (perline * 1);
		                        break;
		                    case 5:
		                        won = won + (perline * 3);
		                        break;
		                    case 6:
		                        won = won + (perline * 2);
		                        break;
		                    case 7:
		                        playv1 = 1;
		                        break;
		                }
		            }
		            else if(lines >= 3 && (tr_six.Matches(tr_nine)))
		            {
		                // Bottom row when reel three is unmatched: the pair is reels six and nine,
		                // and the symbol comes from reel six.
		                int s = tr_six.getCurrent();
		                switch(s)
		                {
		                    case 0:
		                        won = won + (perline * 5);
		                        break;
		                    case 1:
		                        won = won + (perline * 4);
		                        break;
		                    case 2:
		                        won = won + (perline * 4);
		                        break;
		                    case 3:
		                        won = won + (perline * 3);
		                        break;    
		                    case 4:
		                        won = won + (perline * 1);
		                        break;
		                    case 5:
		                        won = won + (perline * 3);
		                        break;
		                    case 6:
		                        won = won + (perline * 2);
		                        break;
		                    case 7:
		                        playv1 = 1;
		                        break;
		                }
		            }
		            
	                // Any symbol-7 triple or pair on an active line plays a voice clip and cancels
	                // the whole payout, even if other lines matched. A triple takes precedence
	                // over a pair when choosing the clip.
	                if(playv2 == 1)
	                {
	                	TB_Sound.PlaySound(R.raw.voice2);
	                    won = 0;
	                }
	                else if(playv1 == 1)
	                {
	                	TB_Sound.PlaySound(R.raw.voice1);
	                    won = 0;
	                }
	                else if(won > 0)
	                	TB_Sound.PlaySound(R.raw.win);
	                else
	                	TB_Sound.PlaySound(R.raw.lose);
	                // The bet was already taken when the spin started, so only the winnings are
	                // added here.
	                credits = credits + won;
	                // An empty balance is refilled to 1000 so the game can continue.
	                if(credits == 0)
	                    credits = 1000;
	                Log.d(TAG, "Win " + additionalspins + " : " + won);
	            }
	        }
        }
        catch(Exception ed)
        {
        	
        }
        
		try
		{
        // Layers are drawn back to front into the buffer: clear, cabinet, display panel, then the
        // reels.
        ti_cabinet.Clear(bufferCanvas, paint);
        ti_cabinet.Draw(bufferCanvas, img_cabinet, paint);
        ti_display.Draw(bufferCanvas, img_display, paint);
        
        // Every reel is advanced before any is drawn, so all nine are drawn at the same animation
        // step within a frame.
        tr_one.DoStep();
        tr_two.DoStep();
        tr_three.DoStep();
        tr_four.DoStep();
        tr_five.DoStep();
        tr_six.DoStep();
        tr_seven.DoStep();
        tr_eight.DoStep();
        tr_nine.DoStep();
        tr_one.Draw(bufferCanvas,img_birds, paint);
        tr_two.Draw(bufferCanvas,img_birds, paint);
        tr_three.Draw(bufferCanvas,img_birds, paint);
        tr_four.Draw(bufferCanvas,img_birds, paint);
        tr_five.Draw(bufferCanvas,img_birds, paint);
        tr_six.Draw(bufferCanvas,img_birds, paint);
        tr_seven.Draw(bufferCanvas,img_birds, paint);
        tr_eight.Draw(bufferCanvas,img_birds, paint);
        tr_nine.Draw(bufferCanvas,img_birds, paint);
		}
		catch(Exception ef)
		{
			
		}
        
        // Text lines for the bet (lines × per-line = total) and the credit balance, drawn from the
        // letters sheet one character at a time.
        String str_bet = "t:" + lines + " * " + perline + " = " + bet;
        String str_credits = "$:" + credits;
        String current;
        for(int sbi = 0; sbi <= str_bet.length() - 1; sbi++)
        {
            current = str_bet.substring(sbi, sbi+1);
            // Each character takes a 32×32 slot in the buffer starting at x 193, so character n
            // covers x 193 + 32n to 225 + 32n on the bet row at y 654–686.
            Rect text_dest = new Rect((sbi*32) + 193, 654, ((sbi+1)*32) + 193, 686);
            // The character's index in letters selects its sheet cell. With the 512×512 sheet and
            // 64-pixel cells, '1' (index 2) reads from (128, 0, 192, 64).
            int textidx = letters.indexOf(current);
            int current_x = (textidx % 8);
            int current_y = (textidx - current_x)/8;
            Rect text_src = new Rect(current_x * 64,
                                     current_y * 64,
                                     (current_x * 64) + 64,
                                     (current_y * 64) + 64); // from alphabet
            try
            {
            bufferCanvas.drawBitmap(img_letters,text_src, text_dest, paint);
            }
            catch(Exception et)
            {
            	Log.d(TAG, "failed to draw letter.");
            }
        }
        for(int sci = 0; sci <= str_credits.length() - 1; sci++)
        {
            current = str_credits.substring(sci, sci+1);
            // Credit text uses the same 32-pixel slots on the row at y 588–620, above the bet
            // line.
            Rect text_dest = new Rect((sci*32) + 193, 588, ((sci+1)*32) + 193, 620);
            int textidx = letters.indexOf(current);
            int current_x = (textidx % 8);
            int current_y = (textidx - current_x)/8;
            Rect text_src = new Rect(current_x * 64,
                                     current_y * 64,
                                     (current_x * 64) + 64,
                                     (current_y * 64) + 64); // from alphabet
            try
            {
            bufferCanvas.drawBitmap(img_letters,text_src, text_dest, paint);
            }
            catch(Exception et)
            {
            	Log.d(TAG, "failed to draw letter.");
            }
        }
        
        try
        {

			// Buttons and lights are drawn after the text and reels, so they sit on top of
			// everything else in the buffer.
			bt_spin.Draw(bufferCanvas,img_buttons, paint);
			bt_one.Draw(bufferCanvas,img_buttons, paint);
			bt_two.Draw(bufferCanvas,img_buttons, paint);
			bt_three.Draw(bufferCanvas,img_buttons, paint);
			bt_increase.Draw(bufferCanvas,img_buttons, paint);
			bt_decrease.Draw(bufferCanvas,img_buttons, paint);
			bt_sound.Draw(bufferCanvas,img_buttons, paint);
			bt_payouts.Draw(bufferCanvas,img_buttons, paint);
			bt_left1.Draw(bufferCanvas,img_buttons, paint);
			bt_left2.Draw(bufferCanvas,img_buttons, paint);
			bt_left3.Draw(bufferCanvas,img_buttons, paint);
			bt_right1.Draw(bufferCanvas,img_buttons, paint);
			bt_right2.Draw(bufferCanvas,img_buttons, paint);
			bt_right3.Draw(bufferCanvas,img_buttons, paint);
		}
		catch(Exception eb)
		{
			
		}
		try
		{
	        // Black fills the canvas outside the square target, and the whole 1024×1024 buffer is
	        // scaled into that square.
	        canvas.drawColor(Color.BLACK);
			canvas.drawBitmap(img_buffer, rect_whole, rect_target, paint);
		}
		catch(Exception ec)
		{
			
		}
		
    }
    
    /**
     * Measures the canvas once and fits the largest centred square onto it, storing the offsets
     * and scale that onTouch uses to map touches back to buffer pixels.
     */
    public void getTarget(Canvas canvas)
    {
    	try
        {
              // Runs only while rect_target is null, so a size change takes effect only after
              // surfaceDestroyed clears it.
              if(rect_target == null)
         	 {
                cheight = canvas.getHeight();
                cwidth = canvas.getWidth();

                if(cwidth < cheight)
                {
                    // portrait: fit the square to the width
                    cdimension = cwidth;
                    // Portrait example: a 720×1280 canvas gives cdimension 720, cscaling ≈ 1.422
                    // and ctop = (1280 − 720) / 2 = 280, so the target is (0, 280, 720, 1000).
                    cscaling = 1024.0 / cdimension;
                    cleft = 0;
                    cright = cwidth;
                    ctop = (cheight - cdimension)/2;
                    cbottom = ctop + cdimension;
                    rect_target = new Rect(cleft, ctop, cright, cbottom);
                }
                else
                {
                    // landscape: fit the square to the height
                    cdimension = cheight;
                    cscaling = 1024.0 / cdimension;
                    // Landscape example: a 1920×1080 canvas gives cdimension 1080 and cleft =
                    // (1920 − 1080) / 2 = 420, so the target is (420, 0, 1500, 1080).
                    cleft = (cwidth - cdimension)/2;
                    cright = cleft + cdimension;
                    ctop = 0;
                    cbottom = cdimension;
                    rect_target = new Rect(cleft, ctop, cright, cbottom);
                }
                rect_display = new Rect(0,0,cwidth,cheight);
                            
         	 }
         }
    catch(Exception e)
     {
     }
    }
    
	/**
	 * Payouts frame: shows the table image scaled to the screen square. The bitmap is reloaded
	 * here if it is missing, and any drawing failure skips the frame silently.
	 */
	public void drawPayouts(Canvas canvas)
    {
        if(bufferCanvas == null || img_buffer == null)
        {
        	img_buffer = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
	        bufferCanvas = new Canvas(img_buffer);
        }
        
		try
		{
	    	if(img_payouts == null)
	    	{
				img_payouts = BitmapFactory.decodeResource(getResources(), R.raw.payouts);
				img_payouts = getResizedBitmap(img_payouts, 512, 512);
	    	}
			getTarget(canvas);
			clearButtons();
    		ti_payouts.Clear(bufferCanvas, paint);
        	ti_payouts.Draw(bufferCanvas, img_payouts, paint);

			canvas.drawColor(Color.BLACK);
			canvas.drawBitmap(img_buffer, rect_whole, rect_target, paint);
		}
		catch(Exception ep)
		{
		}
    }
    
	/**
	 * Saves the game whenever the surface changes and returns to the title screen.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
				try {
				    if(data == null)
				        data = new TB_Data(tb);
				    // updateState returning 0 is treated as nothing saved yet, so a new record is
				    // created. A -1 from createState is thrown into the empty catch, so a failed
				    // save never interrupts the callback.
				    if(data.updateState(credits, bet, perline, lines) == 0)
				    {
				        if(data.createState(credits, bet, perline, lines) == -1)
				            throw new Exception();
				        Log.d(TAG, "Created State : c = " + credits);
				    }
				    else
				        Log.d(TAG, "Updated State : c = " + credits);
				}
				catch(Exception es) { }
				try {
		        	Log.d(TAG, "SurfaceChanged");
		      	  	// Going back to the title makes the next onDraw release the current screen and
		      	  	// load the title.
		      	  	state = 0;
				}
				catch(Exception ec)
				{
					
				}
	}

	/**
	 * Saves the game, returns to the title and starts the drawing thread.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			Log.d(TAG, "SurfaceCreated");
			try
			{
			    if(data == null)
			        data = new TB_Data(tb);
			    if(data.updateState(credits, bet, perline, lines) == 0)
			    {
			        if(data.createState(credits, bet, perline, lines) == -1)
			            throw new Exception();
			        Log.d(TAG, "Created State : c = " + credits);
			    }
			    else
			        Log.d(TAG, "Updated State : c = " + credits);
			}
			catch(Exception es) { }
			state = 0;
		}
		catch(Exception ef)
		{
			
		}
	  	// A Java Thread can run only once, so the thread built by the constructor is started only
	  	// if it is still NEW; otherwise a new TB_Machine is created and started.
	  	if(machine.getState() == Thread.State.NEW)
	  	{
	  	
	        machine.setRunning(true);
	  	    machine.start();
	        
	  	}
	  	else {

        // The callback is registered again on this path before the replacement thread starts.
        getHolder().addCallback(this);
        machine = new TB_Machine(getHolder(), this);
         machine.setRunning(true);
        machine.start();
        
	  	}
	  	running = 1;
	}

	/**
	 * Saves the game, stops the drawing thread and waits for it to end, so nothing draws to the
	 * surface after this callback returns.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		try {
		    if(data == null)
		        data = new TB_Data(tb);
		    if(data.updateState(credits, bet, perline, lines) == 0)
		    {
		        if(data.createState(credits, bet, perline, lines) == -1)
		            throw new Exception();
		        Log.d(TAG, "Created State : c = " + credits);
		    }
		    else
		        Log.d(TAG, "Updated State : c = " + credits);
		}
		catch(Exception es) { }
		try {
			state = 0;
		}
		catch(Exception ed)
		{
			
		}
		boolean retry = true;
		machine.setRunning(false);
		running = 0;
		// Clearing the target makes the next surface be measured again in getTarget.
		rect_target = null;
        // join is retried after an interruption so the method does not return while the thread is
        // still running.
        while (retry) {
            try {
            	machine.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
	}
	
	/**
	 * Releases every screen's resources. Resetting oldstate to -1 makes the next onDraw reload the
	 * current screen, because -1 never equals a real state.
	 */
	public void pause()
	{
	    oldstate = -1;
		releaseTitle();
        releaseMachine();
        releasePayouts();
	}
	
	/**
	 * Sets the eight control buttons to unpressed; the six line lights are left alone because they
	 * show the lines setting.
	 */
	public void clearButtons() {
		bt_spin.pressed = 0;
        bt_one.pressed = 0;
        bt_two.pressed = 0;
        bt_three.pressed = 0;
        bt_increase.pressed = 0;
        bt_decrease.pressed = 0;
        bt_payouts.pressed = 0;
        bt_sound.pressed = 0;
	}
	
	/**
	 * Handles touches by screen. On the title or payouts screen a finger down switches to the
	 * machine. On the machine, the touch is scaled into buffer coordinates and checked against
	 * each button. The line lights are set from lines at the end, and the event is always
	 * consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent e) {
		if(state == 0) { 
			int action = e.getAction();
			if(action == MotionEvent.ACTION_DOWN)
			{
		  	  state = 1;
			}
		}
		else if(state == 2) { 
		    int action = e.getAction();
			if(action == MotionEvent.ACTION_DOWN)
			{
			  	  state = 1;
			}
		}
		else if(state == 1) { // machine
	    	// check which button
	    	double tx;
	    	double ty;
	    	// Example with the portrait target at ctop 280 and scale ≈ 1.422: a touch at (360,
	    	// 640) becomes (512, 512), the centre of the buffer.
	    	tx = (double) e.getX() - cleft;
	        ty = (double) e.getY() - ctop;
	        Log.d(TAG,"" + tx + ", " + ty);
	        int action = e.getAction();
	        tx = tx * cscaling;
	        ty = ty * cscaling;
	    	// The spin check is a separate if from the chain below, so a touch is tested against
	    	// the spin button and also against the first of the other buttons it lies inside.
	    	if(bt_spin.check(tx,ty))
	    	{
	            if(action == MotionEvent.ACTION_DOWN)
	            {
	                bt_spin.pressed = 1;
	                
	                // Once 50 spins are reached, a spin press returns to the title with ad_state 0
	                // instead of spinning; drawTitle then resets the count and requests an ad.
	                if(additionalspins >= 50)
	                {
	                    state = 0;
		                tb.ad_state = 0;
	                }
	                else if(bet <= credits && bet > 0 && credits - bet >= 0 && spinning == false)
	                {
	                    // A spin needs a positive bet no larger than the balance and no spin in
	                    // progress. The bet is taken now and any winnings are added when the reels
	                    // stop.
	                    credits = credits - bet;
	                    tr_one.spinDelay = 0;
	                    tr_one.switches = 0;
	                    // Each reel's switch count is a random value from 0 to 7 plus a base of 8,
	                    // 9 or 10 for the left column, 16, 17 or 18 for the middle column and 24,
	                    // 25 or 26 for the right column. The left column therefore gets 8–17 and
	                    // the right column 24–33. The spin delays grow from 0 to 6 in reel order.
	                    tr_one.total_switches = ((int)(Math.random() * 28957)) % 8 + 8;
	                    tr_two.switches = 0;
	                    tr_two.spinDelay = 0;
	                    tr_two.total_switches = ((int)(Math.random() * 28957)) % 8 + 9;
	                    tr_three.switches = 0;
	                    tr_three.spinDelay = 0;
	                    tr_three.total_switches = ((int)(Math.random() * 28957)) % 8 + 10;
	                    tr_four.switches = 0;
	                    tr_four.spinDelay = 1;
	                    tr_four.total_switches = ((int)(Math.random() * 28957)) % 8 + 16;
	                    tr_five.switches = 0;
	                    tr_five.spinDelay = 2;
	                    tr_five.total_switches = ((int)(Math.random() * 28957)) % 8 + 17;
	                    tr_six.switches = 0;
	                    tr_six.spinDelay = 3;
	                    tr_six.total_switches = ((int)(Math.random() * 28957)) % 8 + 18;
	                    tr_seven.switches = 0;
	                    tr_seven.spinDelay = 4;
	                    tr_seven.total_switches = ((int)(Math.random() * 28957)) % 8 + 24;
	                    tr_eight.switches = 0;
	                    tr_eight.spinDelay = 5;
	                    tr_eight.total_switches = ((int)(Math.random() * 28957)) % 8 + 25;
	                    tr_nine.switches = 0;
	                    tr_nine.spinDelay = 6;
	                    tr_nine.total_switches = ((int)(Math.random() * 28957)) % 8 + 26;
	                    tr_one.spinning = true;
	                    tr_two.spinning = true;
	                    tr_three.spinning = true;
	                    tr_four.spinning = true;
	                    tr_five.spinning = true;
	                    tr_six.spinning = true;
	                    tr_seven.spinning = true;
	                    tr_eight.spinning = true;
	                    tr_nine.spinning = true;
	                    spinning = true;
	                    // Counts spins toward the 50-spin threshold checked above and in
	                    // drawTitle.
	                    additionalspins++;
	                }
	            }
	            else if(action == MotionEvent.ACTION_UP)
	            {
	                bt_spin.pressed = 0;
	            }
	        }
	        if(bt_one.check(tx,ty))
	        {
	            if(action == MotionEvent.ACTION_DOWN)
	            {
	                bt_one.pressed = 1;
	                // One line: if the bet would exceed the balance, perline is cut to the
	                // balance. With 3 credits and 5 per line, perline becomes 3 and the bet
	                // becomes 3.
	                lines = 1;
	                bet = perline * lines;
	                if(bet > credits)
	                    perline = credits;
	                bet = perline * lines;
	            }
	            else if(action == MotionEvent.ACTION_UP)
	            {
	                bt_one.pressed = 0;
	            }
	        }
	        else if(bt_two.check(tx,ty))
	        {
	            if(action == MotionEvent.ACTION_DOWN)
	            {
	                bt_two.pressed = 1;
	                // Two lines: if the bet is too high, perline first drops to 1, then to the
	                // balance if even 2 is too much. With 8 credits and perline 5: 10 > 8, so
	                // perline becomes 1 and the bet becomes 2.
	                lines = 2;
	                bet = perline * lines;
	                if(bet > credits)
	                    perline = 1;
	                bet = perline * lines;
	                if(bet > credits)
	                    perline = credits;
	                bet = perline * lines;
	            }
	            else if(action == MotionEvent.ACTION_UP)
	            {
	                bt_two.pressed = 0;
	            }
	        }
	        else if(bt_three.check(tx,ty))
	        {
	            if(action == MotionEvent.ACTION_DOWN)
	            {
	                bt_three.pressed = 1;
	                lines = 3;
	                bet = perline * lines;
                    
	                if(bet > credits)
	                {
	                    lines = 2;
	                    bet = perline * lines;
	                    
	                    if(bet > credits)
	                        lines = 1;
	                }
	                bet = perline * lines;
	                if(bet > credits)
	                    perline = credits;
	                bet = perline * lines;
	            }
	            else if(action == MotionEvent.ACTION_UP)
	            {
	                bt_three.pressed = 0;
	            }
	        }
	        else if(bt_increase.check(tx,ty))
	        {
	            if(action == MotionEvent.ACTION_DOWN)
	            {
	                // Raises perline by one only if the new bet still fits. With 100 credits,
	                // perline 5 and 3 lines, the bet goes from 15 to 18. At 16 credits, perline
	                // would become 6 with a bet of 18 > 16, so it goes back to 5. The loop then
	                // trims lines if the bet still exceeds the balance.
	                bt_increase.pressed = 1;
	                bet = perline * lines;
	                if(bet < credits)
	                {
	                    perline += 1;
	                    bet = perline * lines;
	                    if(bet > credits)
	                    {
	                        perline -= 1;
	                        bet = perline * lines;
	                    }
	                }
	                bet = perline * lines;
	                while(bet > credits && lines > 1)
	                {
	                    lines -= 1;
	                    bet = perline * lines;
	                }
	                bet = perline * lines;
	                if(bet > credits)
	                    perline = credits;
	                bet = perline * lines;
	            }
	            else if(action == MotionEvent.ACTION_UP)
	            {
	                bt_increase.pressed = 0;
	            }
	        }
	        else if(bt_decrease.check(tx,ty))
	        {
	            if(action == MotionEvent.ACTION_DOWN)
	            {
	                // perline stops at 0, giving a bet of 0, which the spin check rejects. Lines
	                // are reduced while the bet exceeds the balance, and perline is capped at the
	                // balance as a last step.
	                bt_decrease.pressed = 1;
	                if(perline > 0)
	                    perline -= 1;
	                bet = perline * lines;
                    
	                while(bet > credits && lines > 1)
	                {
	                    lines -= 1;
	                    bet = perline * lines;
	                }
	                bet = perline * lines;
	                if(bet > credits)
	                    perline = credits;
	                bet = perline * lines;
	            }
	            else if(action == MotionEvent.ACTION_UP)
	            {
	                bt_decrease.pressed = 0;
	            }
	        }
	        else if(bt_sound.check(tx,ty))
	        {
	            if(action == MotionEvent.ACTION_DOWN)
	            {
	                bt_sound.pressed = 1;
	                // The sound button cycles soundMode through 0 → 1 → 2 → 3 → 0. Music is silent
	                // in modes 1 and 3 and at full volume in modes 0 and 2, and modes 2 and 3 also
	                // call TB_Sound.UpdateVolume.
	                TB_Sound.soundMode += 1;
	                TB_Sound.soundMode = TB_Sound.soundMode % 4;
	                if(TB_Sound.soundMode == 1)
	                {
	                    backgroundPlayer.setVolume(0, 0);
	                }
	                else if(TB_Sound.soundMode == 2)
	                {
	                	TB_Sound.UpdateVolume();
	                    backgroundPlayer.setVolume(1, 1);
	                }
	                	else if(TB_Sound.soundMode == 3)
	                	{
	                    	TB_Sound.UpdateVolume();
	                        backgroundPlayer.setVolume(0, 0);
	                    }
	                else
	                {
	                    backgroundPlayer.setVolume(1, 1);
	                }
	            }
	            else if(action == MotionEvent.ACTION_UP)
	            {
	                bt_sound.pressed = 0;
	            }
	        }
	        else if(bt_payouts.check(tx,ty))
	        {
	            if(action == MotionEvent.ACTION_DOWN)
	            {
	                bt_payouts.pressed = 1;
	            }
	            else if(action == MotionEvent.ACTION_UP)
	            {
	                bt_payouts.pressed = 0;
	                // The payouts screen opens on finger up rather than finger down, so the finger
	                // down that sends the user back to the machine comes from a new touch.
	                state = 2;
	            }
	        }
		}
		// Lights follow the playable rows: one line lights only the middle pair, two lines add the
		// top pair and three lines light all six. Any other lines value leaves the lights
		// unchanged.
		if(lines == 1)
        {
            bt_left1.pressed = 0;
            bt_right1.pressed = 0;
            bt_left2.pressed = 1;
            bt_right2.pressed = 1;
            bt_left3.pressed = 0;
            bt_right3.pressed = 0;
        }
        else if(lines == 2)
        {
            bt_left1.pressed = 1;
            bt_right1.pressed = 1;
            bt_left2.pressed = 1;
            bt_right2.pressed = 1;
            bt_left3.pressed = 0;
            bt_right3.pressed = 0;
        }
        else if(lines == 3)
        {
            bt_left1.pressed = 1;
            bt_right1.pressed = 1;
            bt_left2.pressed = 1;
            bt_right2.pressed = 1;
            bt_left3.pressed = 1;
            bt_right3.pressed = 1;
        }
      // Returning true consumes every touch, so the later up event for the same gesture is also
      // delivered here.
      return(true);
	}
}
