/*
 * A GLES 2.0 surface view that drives native game code from the GL thread. The renderer calls
 * native init when the surface is created, passing the stored size and a resource folder on
 * external storage, and then on each frame calls update and draw, capped near 30 fps. Pause and
 * resume queue the native pause or resume on the GL thread before the base class pauses or
 * resumes. Touch events become a flat big-endian byte array of ints and floats for nativeOnEvent.
 * setNativeInterface must be called before the renderer runs, since every callback uses it.
 */
package com.crystal.geart3d;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GTGLSurfaceView extends GLSurfaceView {

	private final Context                	mContext;
	private final Renderer					mRenderer;
	private GTNativeInterface				mNativeInterface;
	
	public GTGLSurfaceView(Context context) {
		super(context);	
		
		// GLSurfaceView requires the context version to be set before setRenderer.
		setEGLContextClientVersion(2);
		mRenderer = new Renderer();
		setRenderer(mRenderer);
		
		mContext = context;
	}
	
	@Override
	public void onPause() {
		// Queued before super.onPause, so the native pause is requested while the GL thread is
		// still running.
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mNativeInterface.nativePause();
			}
		 });
		
		super.onPause();
	}
	
	@Override
	public void onResume() {	
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mNativeInterface.nativeResume();
            }
        });
        
		super.onResume();
	}
	
	
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	// Only stores the size for nativeInit in onSurfaceCreated; if the surface is created
    	// first, nativeInit receives 0 and 0.
    	mRenderer.setScreenWidthAndHeight(w, h);
    }
	
	public void setNativeInterface(GTNativeInterface nativeInterface) {
		mNativeInterface = nativeInterface;
	}

	private class Renderer implements GLSurfaceView.Renderer {
		
		private int mWidth;
		private int mHeight;
		/**
		 * begin starts at 0, so the first frame never sleeps.
		 */
		long begin=0,end=0;
		public void onDrawFrame(GL10 gl) { 
			end = System.currentTimeMillis();
			long time = end - begin;
		
			// 限制帧率约为30帧每秒
			if( time < 1000 / 30)
			{
				try {
					Thread.sleep(1000 / 30 - time);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			}
			begin = System.currentTimeMillis();
		
			mNativeInterface.nativeUpdate();
			mNativeInterface.nativeDraw();
		
		}
		/**
		 * Size changes after creation are not passed to native code.
		 */
		public void onSurfaceChanged(GL10 gl, int width, int height) {
		}
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {	
			// This gives "<external storage>/com.jalvalia.zs/res".
			String mSdcard = Environment.getExternalStorageDirectory().getPath();    
			String savepath = mSdcard + File.separator + "com.jalvalia.zs" + File.separator + "res";
			Log.e("LEO","Game savepath="+savepath);
			mNativeInterface.nativeInit(mWidth, mHeight,savepath);
		}
		public void setScreenWidthAndHeight(int w, int h) {
			mWidth  = w;
			mHeight = h;
		}
	}
	
	/**
	 * Runs on the GL thread, queued by the activity with a copied event.
	 */
	public void onViewTouchEvent(android.view.MotionEvent motionEvent) {
		
		int motionAction       = motionEvent.getAction();
		int motionPointerCount = motionEvent.getPointerCount();
		// Index of the pointer that went down or up, taken from the action bits; only down, up and
		// cancel use it.
		int pointerIndex       = (motionAction & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		
		int pointCount         = 0;
		
		GTEvent virtualEvent = new GTEvent();
		virtualEvent.setType(GTEvent.EVENT_TYPE.EVENT_TYPE_TOUCH);
		
		// Both lists receive the same Pointf objects, so the "previous" coordinates sent always
		// equal the current ones.
		Vector<GTEvent.Pointf> pointfs 		  = new Vector<GTEvent.Pointf>();
		Vector<GTEvent.Pointf> pointfsPrevious= new Vector<GTEvent.Pointf>();
		
		switch((motionAction) & MotionEvent.ACTION_MASK) { 
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_DOWN:    {
				pointCount = 1;
				virtualEvent.setCode(GTEvent.EVENT_CODE.EVENT_CODE_TOUCH_DOWN);
				
				GTEvent.Pointf pointf = new GTEvent.Pointf();
				pointf.x = motionEvent.getX(pointerIndex);
				pointf.y = motionEvent.getY(pointerIndex);
				pointfs.add(pointf);
				pointfsPrevious.add(pointf);

			} break;
			
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP: {
				pointCount = 1;
				virtualEvent.setCode(GTEvent.EVENT_CODE.EVENT_CODE_TOUCH_UP);
				
				GTEvent.Pointf pointf = new GTEvent.Pointf();
				pointf.x = motionEvent.getX(pointerIndex);
				pointf.y = motionEvent.getY(pointerIndex);
				pointfs.add(pointf);
				pointfsPrevious.add(pointf);
			} break;
			
			// Move is the only case that sends every active pointer, not just the acting one.
			case MotionEvent.ACTION_MOVE: {
				pointCount = motionPointerCount;
				virtualEvent.setCode(GTEvent.EVENT_CODE.EVENT_CODE_TOUCH_MOVE);
				
				for (int index = 0; index < motionPointerCount; ++index) 
				{
					GTEvent.Pointf pointf = new GTEvent.Pointf();
					pointf.x = motionEvent.getX(index);
					pointf.y = motionEvent.getY(index);
					pointfs.add(pointf);
					pointfsPrevious.add(pointf);
				}
			} break; 
			case MotionEvent.ACTION_CANCEL: {
				pointCount = 1;
				virtualEvent.setCode(GTEvent.EVENT_CODE.EVENT_CODE_TOUCH_CANCEL);
				
				GTEvent.Pointf pointf = new GTEvent.Pointf();
				pointf.x = motionEvent.getX(pointerIndex);
				pointf.y = motionEvent.getY(pointerIndex);
				pointfs.add(pointf);
				pointfsPrevious.add(pointf);
			} break;
		}
		
		// Actions not listed above leave pointCount at 0, and nothing is sent.
		if (pointCount > 0) 
		{
			virtualEvent.setPoints(pointCount, pointfs, pointfsPrevious);
			
			// 类型、代码、点数 + 当前点与上一次点的坐标
			ByteBuffer byteBuffer = ByteBuffer.allocate((3 + pointCount * 2 * 2) * 4);
					
			byteBuffer.putInt(virtualEvent.getType());
			byteBuffer.putInt(virtualEvent.getCode());
			byteBuffer.putInt(virtualEvent.getPointCount());
			
			for (int index = 0; index < pointCount; ++index) {
				GTEvent.Pointf pointf = virtualEvent.getPoints().get(index);
				byteBuffer.putFloat(pointf.x);
				byteBuffer.putFloat(pointf.y);
			}
			for (int index = 0; index < pointCount; ++index) {
				GTEvent.Pointf pointf = virtualEvent.getPointsPrevious().get(index);
				byteBuffer.putFloat(pointf.x);
				byteBuffer.putFloat(pointf.y);
			}
			// array() returns the buffer's whole backing array, which is exactly the allocated
			// size.
			mNativeInterface.nativeOnEvent(byteBuffer.array());
		}
		
	}
}
