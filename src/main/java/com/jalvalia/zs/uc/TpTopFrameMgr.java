package com.jalvalia.zs.uc;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;

public class TpTopFrameMgr {

	private WindowManager  m_WinMgrService		= null;
	
	public	WindowManager.LayoutParams  m_TopWinParams 		    = null;
	private RelativeLayout  adRelaLayout       	= null;
	
	private View 				viewTemp = null;
	private	Context				m_context = null;
	
	private static TpTopFrameMgr  s_pTpTopFrameMgr = null;
	
	
	/**
	 * Each new instance replaces the shared one that GetInstance returns.
	 */
	public TpTopFrameMgr() {
		s_pTpTopFrameMgr = this;
		
		m_TopWinParams = new WindowManager.LayoutParams();  		
		// A system-level window type, so the frame sits above normal app windows.
		m_TopWinParams.type = LayoutParams.TYPE_PRIORITY_PHONE;
		// Not focusable and not touch-modal: the frame never takes key focus, and touches outside
		// it reach the windows behind.
		m_TopWinParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;

		m_TopWinParams.width = LayoutParams.MATCH_PARENT;
		m_TopWinParams.height = LayoutParams.WRAP_CONTENT;
		m_TopWinParams.alpha = 0.8f; 
		m_TopWinParams.gravity = Gravity.LEFT | Gravity.TOP;
		m_TopWinParams.x = 0;    
		m_TopWinParams.y = 0; 
	}

	
	public static  TpTopFrameMgr  GetInstance()
	{
		if(s_pTpTopFrameMgr == null)
		{
			s_pTpTopFrameMgr = new  TpTopFrameMgr();
		}	 
		return  s_pTpTopFrameMgr;
	}
	
	
	public  int  SetContext( Context context )
	{
		m_context = context;
		return  0;
	}
	
	
	public	int  AddView(View adView )
	{	
		
		// Any leftover frame is removed first, so at most one frame is shown.
		if(  ( viewTemp != null ) || ( adRelaLayout != null ) || ( m_WinMgrService != null )  )
		{
			RemoveView();
		}
		
		
		
		viewTemp = adView ;
		// The manager comes from the application context; m_context must already be set by
		// SetContext.
		m_WinMgrService =(WindowManager)m_context.getApplicationContext().getSystemService( Context.WINDOW_SERVICE);    
	 		

	   
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
	    	
		adRelaLayout = new RelativeLayout(m_context);
		adRelaLayout.addView(adView, p);
		m_WinMgrService.addView( adRelaLayout, m_TopWinParams); 
	
		
		return 0;
	}
	
	
	public	DisplayMetrics  GetDisplayMetrics()
	{
		DisplayMetrics dm = new DisplayMetrics();
		// With no frame showing, a manager is borrowed only for this query and reset to null, so
		// AddView and RemoveView still see no active frame.
		if(  m_WinMgrService == null   )
		{
			m_WinMgrService =(WindowManager)m_context.getApplicationContext().getSystemService( Context.WINDOW_SERVICE);    
		    m_WinMgrService.getDefaultDisplay().getMetrics(dm);
		    m_WinMgrService = null;
		}
		else
		{
			 m_WinMgrService.getDefaultDisplay().getMetrics(dm);
		}
		return  dm;
	}
	
	
	
	/**
	 * Same as the overload above, but uses the given context, so it works before SetContext when
	 * no frame is showing.
	 */
	public	DisplayMetrics  GetDisplayMetrics(Context cnt )
	{
		DisplayMetrics dm = new DisplayMetrics();
		if(  m_WinMgrService == null   )
		{
			m_WinMgrService =(WindowManager)cnt.getApplicationContext().getSystemService( Context.WINDOW_SERVICE);    
		    m_WinMgrService.getDefaultDisplay().getMetrics(dm);
		    m_WinMgrService = null;
		}
		else
		{
			 m_WinMgrService.getDefaultDisplay().getMetrics(dm);
		}
		return  dm;
	}
	
	
	public	int  RemoveView( )
	{
		Log.i(GameGlobalVar.TAG,"close Top frame view");
		
		// With nothing to remove, returns at once; the result is 0 in every case.
		if( (m_WinMgrService == null ) ||  (adRelaLayout == null ) )
		{
			return  0;
		}
		
		adRelaLayout.removeView(viewTemp);
		m_WinMgrService.removeView(adRelaLayout);
		
		adRelaLayout = null;
		viewTemp = null;
		m_WinMgrService = null;
	
		return 0;
	}
	
	
	
	
	/**
	 * Clicking the close button removes the whole frame, not just the button.
	 */
	private final View.OnClickListener    CloseClickListener  = new View.OnClickListener() 
	{
	    public void onClick(View v) 
	    {
	    	Log.i(GameGlobalVar.TAG, "TpBanner:Button have been click!");

			
	    	RemoveView();
	    		
	    }
	};
	 
	
	public  int  AddCloseButton( ){
		Button btnClose = new Button( m_context );			
		btnClose.setBackgroundResource( R.drawable.close );
			
		btnClose.setOnClickListener( CloseClickListener );    		
		// A square button whose side is the screen width divided by 15; for example, 1080 pixels
		// gives 72.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				GetDisplayMetrics().widthPixels/GameGlobalVar.SCALE_BUTTON_CLOSE,
				GetDisplayMetrics().widthPixels/GameGlobalVar.SCALE_BUTTON_CLOSE);
			
		// Portrait puts the button at the top right; landscape or square puts it at the top left.
		if ( GetDisplayMetrics().widthPixels <  GetDisplayMetrics().heightPixels){
			p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);  
			p.addRule(RelativeLayout.ALIGN_PARENT_TOP);  	
		}else{
			p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}
			
		// Needs a frame already shown by AddView, since adRelaLayout is null otherwise.
		adRelaLayout.addView( btnClose, p);			
			
		return  0;
	}
	
}
