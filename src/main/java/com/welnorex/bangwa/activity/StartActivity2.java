/*
 * Plays a timed intro scene and then waits for the user to tap into. onCreate hides most of the
 * image views and starts a falling-snow animation. It then posts every later step to one Handler
 * at a fixed delay, counted from onCreate. Those steps show and hide views, fade images in with
 * R.anim.alpha, and start frame animations taken from view backgrounds. Each step relies on the
 * visibility left by the earlier steps, so changing one delay can change the order. Tapping into
 * opens MainTabActivity and finishes this activity, and onDestroy drops any steps still pending.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.utils.ProgressDialogUtil;

public class StartActivity2 extends Activity implements Animation.AnimationListener {
	
		/**
		 * All of these except into and snow start hidden in onCreate, and are shown later by the
		 * posted steps.
		 */
		private ImageView into,bianan,imageView1,imageView2,hand,hand1,snow,snow2,nvhai,mami,bowen;
		/**
		 * Reused by every step that starts a frame animation, so it only ever refers to the most
		 * recent one.
		 */
		private AnimationDrawable animDance;
		/**
		 * A single handler holds every posted step, which lets onDestroy remove them all with one
		 * call.
		 */
		private final Handler handler = new Handler();
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tween);
		into=(ImageView) findViewById(R.id.into);
		
		bianan=(ImageView) findViewById(R.id.bianan);
		
		imageView1=(ImageView) findViewById(R.id.imageView1);
		imageView2=(ImageView) findViewById(R.id.imageView2);
		bowen=(ImageView) findViewById(R.id.bowen); 
		 
		hand=(ImageView) findViewById(R.id.hand);
		hand1=(ImageView) findViewById(R.id.hand1);
		snow=(ImageView) findViewById(R.id.snow);
		snow2=(ImageView) findViewById(R.id.snow2);
		nvhai=(ImageView) findViewById(R.id.nvhai);
	
		mami=(ImageView) findViewById(R.id.mami);
		bianan.setVisibility(View.INVISIBLE);
		bowen.setVisibility(View.INVISIBLE);
		imageView1.setVisibility(View.INVISIBLE);
		imageView2.setVisibility(View.INVISIBLE);
		hand.setVisibility(View.INVISIBLE);
		hand1.setVisibility(View.INVISIBLE);
		snow2.setVisibility(View.INVISIBLE);
		 nvhai.setVisibility(View.INVISIBLE);
		 mami.setVisibility(View.INVISIBLE);
		//下雪动画
		Animation anim2 = new TranslateAnimation(0, 0, -1000, 1000); 
	
	       // The view moves from 1000 px above its place to 1000 px below it in 18000 ms. The
	       // linear interpolator keeps the speed even, at about 2000 / 18 ≈ 111 px per second.
	       // With 500 repeats there are 501 passes, roughly 9018 seconds in all.
	       anim2.setDuration(18000);
	       anim2.setRepeatCount(500);
	       LinearInterpolator anim21= new LinearInterpolator();
	   		anim2.setInterpolator(anim21);
	       snow.startAnimation(anim2);
	       
		// 9000 ms is half of the 18000 ms pass, so the second snow layer stays half a cycle behind
		// the first and the two layers do not fall in step.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				snow2.setVisibility(View.VISIBLE);
				Animation anim2 = new TranslateAnimation(0, 0, -1000, 1000); 
				
			       anim2.setDuration(18000);
			       anim2.setRepeatCount(500);
			       LinearInterpolator anim21= new LinearInterpolator();
			   		anim2.setInterpolator(anim21);
			       snow2.startAnimation(anim2);
			}
		}, 9000);
		
		// Every delay here is measured from onCreate, not from the step before it; the steps run
		// at 500, 2000, 2900, 4400, 4700 and 5200 ms, and so on up to 14000 ms.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				    imageView1.setVisibility(View.VISIBLE);
					Animation anim1 = AnimationUtils.loadAnimation(StartActivity2.this,R.anim.alpha);
					 anim1.setAnimationListener(StartActivity2.this);
					imageView1.startAnimation(anim1);
			}
		}, 500);
		
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				nvhai.setVisibility(View.VISIBLE);
				// The cast needs the view's background to be an AnimationDrawable; any other
				// background throws ClassCastException here.
				animDance = (AnimationDrawable) nvhai.getBackground();
				 
				animDance.start();		
			}
		}, 2000);
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				imageView2.setVisibility(View.VISIBLE);
				Animation anim1 = AnimationUtils.loadAnimation(StartActivity2.this,R.anim.alpha);
				anim1.setAnimationListener(StartActivity2.this);
				imageView2.startAnimation(anim1);
			}
		}, 2900);
		
	
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mami.setVisibility(View.VISIBLE);
				animDance = (AnimationDrawable) mami.getBackground();
				 
				animDance.start();
			}
		}, 4400);
		
		// At 4700 ms the first image and nvhai are hidden. At 5200 ms the second pair is hidden
		// and the first image fades back in, so the two pairs take turns.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				imageView1.setVisibility(View.INVISIBLE);
				nvhai.setVisibility(View.INVISIBLE);
			}
		}, 4700);
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				imageView2.setVisibility(View.INVISIBLE);
				mami.setVisibility(View.INVISIBLE);
				
				imageView1.setVisibility(View.VISIBLE);
				Animation anim1 = AnimationUtils.loadAnimation(StartActivity2.this,R.anim.alpha);
				 
				anim1.setAnimationListener(StartActivity2.this);
				imageView1.startAnimation(anim1);
			}
		}, 5200);
		

		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				nvhai.setVisibility(View.VISIBLE);
				// The background is swapped to a new frame animation before it is read and
				// started, so nvhai shows a different set of frames from the one it showed at 2000
				// ms.
				nvhai.setBackgroundResource(R.anim.jdong);
				animDance = (AnimationDrawable) nvhai.getBackground();
				 
				animDance.start();		
			}
		}, 6500);	
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				imageView2.setVisibility(View.VISIBLE);
				Animation anim1 = AnimationUtils.loadAnimation(StartActivity2.this,R.anim.alpha);
				 
				anim1.setAnimationListener(StartActivity2.this);
				imageView2.startAnimation(anim1);
			}
		}, 7100);	
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mami.setVisibility(View.VISIBLE);
				mami.setBackgroundResource(R.anim.yebus);
				animDance = (AnimationDrawable) mami.getBackground();
				 
				animDance.start();
			}
		}, 8600);	
		

		// Runs at 9000 ms, the same delay as the second snow layer; steps posted with equal delays
		// run in the order they were posted.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				imageView1.setVisibility(View.INVISIBLE);
				nvhai.setVisibility(View.INVISIBLE);
			}
		}, 9000);
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				imageView2.setVisibility(View.INVISIBLE);
				mami.setVisibility(View.INVISIBLE);
				
				imageView1.setVisibility(View.VISIBLE);
				Animation anim1 = AnimationUtils.loadAnimation(StartActivity2.this,R.anim.alpha);
				 
				anim1.setAnimationListener(StartActivity2.this);
				imageView1.startAnimation(anim1);
			}
		}, 9600);
		
	
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				nvhai.setVisibility(View.VISIBLE);
				nvhai.setBackgroundResource(R.anim.qunali);
				animDance = (AnimationDrawable) nvhai.getBackground();
				animDance.start();		
			}
		}, 10500);	
		

		// At 13000 ms the hand slides in with R.anim.translate. The step at 14000 ms then swaps it
		// for hand1 and starts the hand1 and bowen frame animations.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				bianan.setVisibility(View.INVISIBLE);
				hand.setVisibility(View.VISIBLE);
				Animation anim1 = AnimationUtils.loadAnimation(StartActivity2.this,R.anim.translate);
				hand.startAnimation(anim1);
			}
		}, 13000);
		
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				hand.setVisibility(View.INVISIBLE);
				hand1.setVisibility(View.VISIBLE);
				
				animDance = (AnimationDrawable) hand1.getBackground();
		        animDance.start();
		      
		        bowen.setVisibility(View.VISIBLE);
		        animDance = (AnimationDrawable) bowen.getBackground();
		         
		        animDance.start();
			}
		}, 14000);
		
		
	
        // The scene never moves on by itself; tapping into is the only way on to MainTabActivity
        // in this class.
        into.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(StartActivity2.this, MainTabActivity.class);
				startActivity(intent);
				StartActivity2.this.finish();
			}
		});
	}

	
	
	/**
	 * These listener methods are empty, so the fades that register this activity as their listener
	 * report to it without changing anything.
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// A leftover progress dialog is closed here, and the delayed steps posted in onCreate
		// are dropped.
		handler.removeCallbacksAndMessages(null);
		ProgressDialogUtil.closeProgressDialog();
	}

}
