/*
 * Shows a full-screen splash image while a background thread copies the game's resource files out
 * of the app's own APK onto external storage, and draws the copy progress over the image. The
 * constructor sizes a bitmap to the display and loads four image assets. setHandler starts the
 * worker thread. If a version file on storage already holds the expected code, the worker skips
 * copying; otherwise it copies every APK entry under the resource folder of assets and then writes
 * that file. The worker writes mDownloadedSize, a progress value on a 2^30 scale, and onDraw reads
 * it on the UI thread. At the end the worker sets mCompleted and sends empty message 0 to the
 * handler, so setHandler needs a non-null handler.
 */
package com.crystal.geart3d;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.jalvalia.zs.uc.GameGlobalVar;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class GTResDownloaderView  extends ImageView  {

	/**
	 * Holds a file's name, size and md5 bytes; the constructor sets the name and a size of 0, and
	 * leaves md5 null.
	 */
	public static class FileInfo{
		public String name;	
		public int size;
		public byte[] md5;
		FileInfo(String s){
			name = s;
			size = 0;
		}	
	};

	private final Context mContext;
	private final Bitmap mBitmap;
	private final int mWidth;
	private final int mHeight; 
	
	/**
	 * Written only by the worker, as its last change before messaging the handler; isCompleted
	 * reads it from other threads.
	 */
	private volatile boolean mCompleted;	
	// progress scale: mDownloadedSize == FULL_SIZE (2^30) means 100%
	private final long FULL_SIZE = 1073741824;
	/**
	 * volatile makes the 64-bit reads in onDraw atomic and lets them see the worker's latest write
	 * without locking.
	 */
	private volatile long mDownloadedSize; 
	private String mCurrFile = "";
	
	
	private Handler mHandler;		
	private Thread  mThread;

	private Bitmap mBar;
	private Bitmap mBG; 
	private Bitmap mLogo;
	private Bitmap mBarBG;
	
	
	public GTResDownloaderView(Context context) { 		
		 super(context);		
		 mContext = context;
		 Log.e("DEV", "AAAAA="+ mContext.getPackageName());
		 mDownloadedSize = 0;
		 mCompleted = false;	 
		 // The context must be an Activity, or this cast throws ClassCastException; both sizes
		 // come from the default display.
		 mWidth  = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
		 mHeight = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();

		 mBitmap = Bitmap.createBitmap( mWidth, mHeight,Bitmap.Config.ARGB_8888);

		 setImageBitmap(mBitmap);
		 
		 // BitmapDrawable decodes its stream in the constructor, so the images are ready before
		 // try-with-resources closes the four streams; an IOException here is swallowed.
		 try (InputStream bg = mContext.getAssets().open("bg.jpg");
				 InputStream bar = mContext.getAssets().open("progress.png");
				 InputStream barBg = mContext.getAssets().open("progressBg.png");
				 InputStream logo = mContext.getAssets().open("logo.png")){
			 mBG = new BitmapDrawable(mContext.getResources(), bg).getBitmap();
			 mBar = new BitmapDrawable(mContext.getResources(), bar).getBitmap();
			 mBarBG= new BitmapDrawable(mContext.getResources(), barBg).getBitmap();
			 mLogo = new BitmapDrawable(mContext.getResources(), logo).getBitmap();
		 }catch (IOException e1){	
		 }

	} 
	
	public void setHandler(Handler handler){
		mHandler = handler;		
		// The runnable's own fields: mSize counts bytes copied so far, and mSdcard is the external
		// storage root, read when this object is built.
		mThread = new Thread(new Runnable() { 			
			long mSize = 0;
			String mSdcard = Environment.getExternalStorageDirectory().getPath();
			
			// Returns true only when the version file exists, is a regular file and its first
			// token equals RES_VERSION_CODE; a missing file gives false.
			private boolean verifyVersion(){
			 	File res = new File( mSdcard + File.separator + GameGlobalVar.RESPATH + File.separator + GameGlobalVar.RES_VERSION_FILE );
		    	if (res.exists() && res.isFile() ){
			        try
			        {
			            FileInputStream stream = new FileInputStream(res);           
			            Scanner scanner = new Scanner(stream);         
			            // Only the first whitespace-separated token is read, and it must match
			            // RES_VERSION_CODE exactly; an empty file matches nothing.
			            String versionCode = scanner.hasNext() ? scanner.next() : "";              
			            scanner.close();           
			            if (versionCode.compareTo( GameGlobalVar.RES_VERSION_CODE) == 0 )
			            	return true;

			        }
			        catch (FileNotFoundException e)
			        {
			            e.printStackTrace();
			        }
		    	}
		    	return false;
			}
			
			// print adds no newline, so verifyVersion's Scanner reads the code back as one token;
			// if the file can't be opened, the exception is printed and no file is written.
			private void createResVersionFile(){
	        	try
	            {   
	        		PrintStream ps = new PrintStream(new FileOutputStream(mSdcard + File.separator + GameGlobalVar.RESPATH + File.separator + GameGlobalVar.RES_VERSION_FILE));
	            	ps.print( GameGlobalVar.RES_VERSION_CODE );
	            	ps.close();
	            }
	            catch (FileNotFoundException e)
	            {
	            	e.printStackTrace();
	            }	
			}
			
			// Opens the installed APK (sourceDir) as a zip and walks all of its entries; only
			// entries under "assets/" plus RESPATH are copied.
			private boolean copyFilesFromAssetsToSDCard(){
				ApplicationInfo appInfo = mContext.getApplicationInfo();
				try (ZipFile zf = new ZipFile(appInfo.sourceDir)) {	
					Enumeration<? extends ZipEntry> zem = zf.entries();
					ZipEntry ze = null;
					byte[] buffer = new byte[8192];
					while (zem.hasMoreElements() ){
						ze = zem.nextElement();
						String entryName = ze.getName();
						
						if (entryName.startsWith("assets"+File.separator+GameGlobalVar.RESPATH)){
							BufferedInputStream bis = new BufferedInputStream(zf.getInputStream(ze));
							// Drops the "assets" prefix but keeps the separator, e.g.
							// "assets/com.jalvalia.zs/a.png" becomes
							// "<sdcard>/com.jalvalia.zs/a.png".
							String outName = mSdcard + entryName.substring("assets".length());
							
				        	mCurrFile = outName;	
				        	
							// Directory entries are skipped here; their folders are made below
							// from the paths of the files they contain.
							if (ze.isDirectory())
									continue;
							
							// The parent folder is everything before the last separator, and
							// mkdirs creates any missing levels.
							String dirName = outName.substring( 0, outName.lastIndexOf(File.separator));
						    File dir = new File(dirName);          
						    if (!dir.exists())
						        dir.mkdirs();
						    
					        try (BufferedOutputStream bos	= new BufferedOutputStream( new FileOutputStream(outName) )) {
						        int len;
						        while( (len=bis.read(buffer)) != -1) {					        	
						        	mSize += len;				        	
						        	// Scales the byte count so that mTotalSize bytes reach
						        	// FULL_SIZE; for example, 260,427,275 of 520,854,551 bytes
						        	// gives about 536,870,911, roughly 2^29 or 50%. The product
						        	// stays near 5.6e17 at most, which fits in a long.
						        	mDownloadedSize = (FULL_SIZE * mSize) / GameGlobalVar.mTotalSize;		
						        	// postInvalidate can be called from this worker thread and
						        	// asks the UI thread to redraw, once for each buffer of up to
						        	// 8192 bytes.
						        	postInvalidate();
						        	bos.write(buffer, 0, len);
						        }
					        }
					        bis.close();

						}
					} 
			} catch (IOException e) {
				// Any IOException stops the whole copy and returns false, so run does not write
				// the version file.
				e.printStackTrace();
				return false;
			}
			return true;
			}
			
			@Override
			public void run() {	
				mCurrFile = GameGlobalVar.RESPATH;
				if (!verifyVersion()){					
					// Written only after a complete copy, so a failed or killed extraction leaves no
					// version file and extracts again on the next run.
					if (copyFilesFromAssetsToSDCard())
						createResVersionFile();
				}
				// Set to full whether copying was skipped, succeeded or failed.
				mDownloadedSize = FULL_SIZE;
				mCompleted = true;
				mHandler.sendEmptyMessage(0);
			}
			
        });
		// Each call to setHandler builds and starts a new worker thread.
		mThread.start();
		
	}
	
	public boolean isCompleted(){
		return mCompleted;
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) { 
		super.onDraw(canvas); 
		
		
		// These factors map coordinates given in background-image pixels to the screen; for
		// example, a 1280-pixel-wide background on a 1920-pixel screen gives 1.5.
		float fxScreen = (float)mWidth / (float)mBG.getWidth();
		float fyScreen = (float)mHeight / (float)mBG.getHeight();
		
		canvas.drawBitmap( mBG, 0, 0, null);

		// Stretches the whole background to fill the view.
		canvas.drawBitmap(mBG, new Rect(0,0,mBG.getWidth(),mBG.getHeight()), new RectF(0,0,mWidth,mHeight), null);
		
		// The logo is drawn unscaled, with its top-left corner at screen point (50,50).
		canvas.drawBitmap( mLogo, new Rect(0,0,mLogo.getWidth(),mLogo.getHeight()), 
				new RectF(50,50,50+mLogo.getWidth(),50+mLogo.getHeight()), null);
		

		
		// Bar fill width in pixels, as a fraction of the bar image; for example, a 400-pixel bar
		// at 2^29 gives 200.
		float w = ( mBar.getWidth() * mDownloadedSize) / (float)FULL_SIZE;
		float h = mBar.getHeight();
		
		// mDownloadedSize passes FULL_SIZE if more than mTotalSize bytes are copied, so the width
		// is capped at the image width.
		if ( w > mBar.getWidth()) w = mBar.getWidth() ;		
		
		// The bar background is centered on the background's width, shifted 32 pixels right, with
		// its top at 602, all in background pixels, then scaled.
		canvas.drawBitmap( mBarBG, 
				new Rect(0,0,mBarBG.getWidth(),mBarBG.getHeight()), 
				new RectF(
				 			(	(mBG.getWidth() -mBarBG.getWidth())/2 + 32	)*fxScreen,	
				 			602*fyScreen, 
				 			(	(mBG.getWidth() +mBarBG.getWidth())/2 + 32	)*fxScreen, 
				 			( 	mBarBG.getHeight() + 600)*fyScreen), 
				null);

		// The fill starts 41 background pixels in and 614 down. Its source rectangle takes only
		// the left w pixels of the bar image, so the bar is uncovered step by step, not stretched.
		int barOffset = 41;
		canvas.drawBitmap( mBar,
				new Rect(0, 0, (int)w, (int)h ),		
				new RectF(
						(	( mBG.getWidth() -mBarBG.getWidth())/2 +barOffset)*fxScreen,	 					
						614*fyScreen, 
						(	( mBG.getWidth() -mBarBG.getWidth())/2 +barOffset + w) *fxScreen, 
						(h+614)*fyScreen), 
				null);
		
		
		Paint p = new Paint();

		
		// Opaque yellow text, with its size scaled by the vertical factor.
		p.setTextSize(30*fyScreen);
		p.setARGB(255, 255, 255, 0);
		p.setAntiAlias(true);
		p.setTypeface(Typeface.DEFAULT);
		
		float text_x = 410;
		float text_y = 590;
		
		// Percentage is mDownloadedSize*100 shifted right by 30, which is integer division by
		// 2^30; for example, 2^29 gives 50 and FULL_SIZE gives 100.
		canvas.drawText("正在解压资源:"+  ( mDownloadedSize * 100 >> 30 ) + "%...", text_x*fxScreen, text_y*fyScreen, p);
	}

	

}
