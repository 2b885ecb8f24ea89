/*
 * Drives two native tick callbacks from Java: one thread fires about once a second and another
 * about once a millisecond. Each tick is queued onto the Cocos2d-x GL thread, so the native
 * handlers run there. Both threads start in the constructor and keep running until stopAllThread
 * clears their flags.
 */
package com.garrivo.ron.util;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class TimerJavaToC{

	public static String SECOND_TIMER_NAME = "SECOND_TIMER_NAME";
	public static String MILSECOND_TIMER_NAME = "MILSECOND_TIMER_NAME";
	private Cocos2dxGLSurfaceView mGLSurfaceView = null;
	
	/**
	 * volatile so the worker threads see the writes made by stopAllThread.
	 */
	private volatile boolean _isSecondRunFlag = false;
    private volatile boolean _isMilSecondRunFlag = false;
    
    private Cocos2dxActivity mActivity;
    
	public TimerJavaToC(Cocos2dxActivity act) {
		mActivity = act;
		mGLSurfaceView = Cocos2dxGLSurfaceView.getInstance();
		// Set before init starts the threads; otherwise the threads would see false and exit at
		// once.
		_isSecondRunFlag = true;
		_isMilSecondRunFlag = true;
		init();
	}

	private void init()
	{
		   Thread secondThread = new Thread(new Runnable() {		        
		        public void run() {
		            try {
		            	if (_isSecondRunFlag) {  
		            		while(_isSecondRunFlag)
		            		{
		            			Thread.sleep(1000);
		                    	// queueEvent hands the call to the GL thread, so secondTickHandler
		                    	// runs there rather than on this timer thread.
		                    	mGLSurfaceView.queueEvent(new Runnable() {      
		                            public void run() {
		                                secondTickHandler();
		                            }
		                        });
		            		}
		            	}else{  
		                    Thread.currentThread().interrupt();  
		                } 
		            } catch (final Throwable error) {
		            }
		        }
		    });
		    // The thread is started here. 
		    secondThread.start();
		    secondThread.setName(SECOND_TIMER_NAME);
		    
		    Thread milsecondThread = new Thread(new Runnable(){
				public void run() {		        				
		            try {
		            	if (_isMilSecondRunFlag) {
		            		while(_isMilSecondRunFlag)
		            		{
		            			// Thread.sleep(1) waits at least one millisecond, so the real rate
		            			// is usually below 1000 ticks a second.
		            			Thread.sleep(1);
		            			mGLSurfaceView.queueEvent(new Runnable() {      
		                            public void run() {
		                                milsecondTickHandler();
		                            }
		                        });
		            		}
		            	}else{  
		                    Thread.currentThread().interrupt();  
		                } 
		            } catch (final Throwable error) {
		            }
				}   	
		    });		    
		    // The thread milsecondThread started here. 
            milsecondThread.start();
            milsecondThread.setName(MILSECOND_TIMER_NAME);
	}
	
	public void stopAllThread()
	{
		// The loops check these flags only after their current sleep, so one more tick of each
		// kind may still be queued.
		_isMilSecondRunFlag=false;
	    _isSecondRunFlag=false;
	}
	
	native private static void secondTickHandler();
	native private static void milsecondTickHandler();
}
