/*
 * Shows a text field over the game's GL view and passes what the user types back to native code on
 * the GL thread. ShowInApp inflates the input layout, adds it to the activity's content, focuses
 * it and toggles the soft keyboard. When the keyboard reports done, next or unspecified,
 * InputComplete removes the field, toggles the keyboard back and queues nativeInputCallback with
 * the text. The shared s_tpInputContext keeps the field, GL view and keyboard flag between these
 * calls, so ShowInApp must run first. Its view calls need the UI thread.
 */
package com.jalvalia.zs.uc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crystal.geart3d.GTGLSurfaceView;
import com.crystal.geart3d.GTNativeInterface;

public class TpInputContext {

    private EditText            m_editHideView    =    null;
	private InputMethodManager  inputMethodManager ;
	public  Context             m_context;
	
	private   boolean           bInputOpen      =   false;
	
	private	  GTGLSurfaceView   m_view;
	private   GTNativeInterface m_nativeInterface;
	
	/**
	 * Created when the class loads; GetInstance always returns this one object.
	 */
	public static TpInputContext s_tpInputContext = new TpInputContext();
	private static  LinearLayout  		adLinLayout = null;
	/**
	 * The input layout that is currently attached, or null when no field is showing.
	 */
	private	  static   View	  m_inputView = null;
	
	public static   TpInputContext GetInstance(){
		return s_tpInputContext;
	}
	
	public int ShowInApp( Context cnt,
			final String strInit,
			int nLength,
			final boolean bSingleLine,
			GTNativeInterface nativeInterface,
			GTGLSurfaceView view){
		
    	m_context 		 =	cnt;
    	m_view			 = 	view;
    	m_nativeInterface = nativeInterface;
    	
    	if (adLinLayout == null){
        	adLinLayout = new LinearLayout(m_context);        	
        }
    	
    	// Any field already showing is removed first, so at most one is attached.
    	if(m_inputView != null)
    	{
    		CloseView();
    	}
    	
    	LayoutInflater inflater = LayoutInflater.from(m_context);
    	m_inputView   =  	   inflater.inflate (R.layout.input_edit_text, null);    
    	
    	
	   	 	m_editHideView = m_inputView.findViewById(R.id.editText1);
	   	 	m_editHideView.setText(strInit);
	    	// Filters are set after setText, so a longer strInit stays whole, but later edits are
	    	// capped at 20 characters.
	    	InputFilter[] filters = {new InputFilter.LengthFilter(20)};
	    	
	   	 	m_editHideView.setFilters(filters);
	   	 	m_editHideView.setSingleLine(bSingleLine);	
	   		
	   	 	  	 	  	  	 
	    	
	    	
	    	// Full width and wrapped height; addContentView layers the field over the activity's
	    	// existing content.
	    	LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
	    			LinearLayout.LayoutParams.FILL_PARENT, 
	    			LinearLayout.LayoutParams.WRAP_CONTENT);
	   		((Activity) m_context).getWindow().addContentView(m_inputView, p);
	   		
	   		
	   		
	   		m_editHideView.setOnEditorActionListener( new TextView.OnEditorActionListener() 
	    	{	    		   		
	    	    @Override
	    		public boolean onEditorAction(  TextView textView, int actionId, KeyEvent event ) 
	    	    {	    
	    	    	if (actionId == EditorInfo.IME_ACTION_DONE
	    	                || actionId == EditorInfo.IME_ACTION_NEXT
	    	        		) 	    			 
	    	    		InputComplete(bSingleLine);  
	    	    	else if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED)
	    	    	{
	    	    		InputComplete(bSingleLine);  
	    	    	}	    	    		
	    	    		
	    			// Returning false leaves the action unconsumed, so the editor's default
	    			// handling still runs after InputComplete.
	    			return false;
	    	    }
	    	});  
	    	
		 	m_editHideView.setFocusable(true);
		 	m_editHideView.requestFocus();
	    	
		 	inputMethodManager = (InputMethodManager)m_context.getSystemService( Context.INPUT_METHOD_SERVICE);
	    	
	   		Log.i("DEV", "bInputOpen===="+ bInputOpen);
	   			// toggleSoftInput flips the keyboard state; bInputOpen records the flip so
	   			// InputComplete flips it back once, and a field shown over another keeps it.
	   			if (!bInputOpen)
	   				inputMethodManager.toggleSoftInput(0,	InputMethodManager.HIDE_NOT_ALWAYS);
	   		   
	   	 	AlertDialog alertDialog = new AlertDialog.Builder(cnt)  
			.setTitle("永生门")  
			.setIcon(R.drawable.icon)  
			.setMessage("您真的舍得退出吗？")  
			.setPositiveButton("暂时离开而已", new DialogInterface.OnClickListener() {  
			               
			public void onClick(DialogInterface dialog, int which) {  
				android.os.Process.killProcess(android.os.Process.myPid());
			              }  
			           })  
			.setNegativeButton("不小心点错了", null)              
			.show();
	   		
	   		alertDialog.dismiss();
	   		
	   		
    
	    	
	   		// Set after the toggle, so a second ShowInApp before completion does not toggle the
	   		// keyboard again.
	   		bInputOpen = true;
    
		    return GameGlobalVar.S_OK;  
	}  
   
	/**
	 * bSingleLine is only passed on to the native callback.
	 */
	public int InputComplete( final boolean bSingleLine){
			
		
		
		CloseView();
		// Toggles only if ShowInApp opened the keyboard, so both calls together leave it as it
		// was.
		if (bInputOpen)
		{
			inputMethodManager.toggleSoftInput(0,	InputMethodManager.HIDE_NOT_ALWAYS);
			bInputOpen = false;
		}
		    
		// queueEvent runs the callback on the GL thread, so the text is read here, before another
		// field can replace m_editHideView.
		final String strText = m_editHideView.getText().toString();
		m_view.queueEvent(new Runnable(){
			@Override
			public void run() {
				m_nativeInterface.nativeInputCallback(
						strText, bSingleLine, m_nativeInterface.m_nPointJniEditText);
			}});
			
		return GameGlobalVar.S_OK;
	}
	
	/**
	 * Does nothing when no field is showing, and returns S_OK in both cases.
	 */
	public int CloseView(){
		if(m_inputView != null)
    	{
			// The field was added to the window's content, not to adLinLayout.
			((ViewGroup) m_inputView.getParent()).removeView(m_inputView);
			m_inputView.setVisibility(View.INVISIBLE);
			m_inputView = null;
    	}
		return GameGlobalVar.S_OK;
	}
	
}
