package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.AgeKeeper;
import com.hp.webapp.tablerock.devkit.LogFile;
import com.hp.webapp.tablerock.dispatch.Dispatchee;

import java.util.Iterator;
import java.util.Map;

//---------------------------------------------------------------------
// Scrubber class.
// Class which scrubs entries based on their expired lifetime. The spec
// for being expired is to be implemented by the classes which inherit
// the AgeKeeper interface class.
//
// A Scrubber object will run in a thread and at specified time intervals,
// wake up and execute a full scrub of the container.
//---------------------------------------------------------------------

public class Scrubber extends Dispatchee implements Runnable{

	protected Thread m_scrubThread;
	protected Map m_container;
	private long m_sleepTime;
	private long m_idleTime;
	protected boolean m_bKeepRunning;
	protected int m_maxObjects;

	public Scrubber( Map theContainer ){
		super();
		m_bKeepRunning = true;
		m_scrubThread = null;
		m_maxObjects = 0;
		m_container = theContainer;
		
		// Set default sleep time for scrubber to 2 hours
		m_sleepTime = 7200000;
		
		// Set default idle time to 10 minutes
		m_idleTime = 600000;
	}
	
	public Scrubber( Map theContainer, long sleepTime, long idleTime  ){
		super();
		m_bKeepRunning = true;
		m_scrubThread = null;
		m_maxObjects = 0;
		m_container = theContainer;
		
		// Set sleep time in seconds.
		m_sleepTime = sleepTime * 1000;
		
		// Set idle time in seconds
		m_idleTime = idleTime * 1000;
	}

	public void start(){
		if( m_scrubThread == null )
		{
			m_scrubThread = new Thread( this, "Scrubber" );
			m_scrubThread.start();
		}
	}
	
	public void run(){
		try{
			Thread myThread = Thread.currentThread();
			while( m_bKeepRunning && m_scrubThread == myThread ){
				Thread.sleep( m_sleepTime );
				executeScrubber();
			}
		}
		catch( InterruptedException e ){
			stopScrubber();
			LogFile.msg( "Scrubber: run: " + e.toString() );
		}
	}
	
	public void stopScrubber(){
		m_bKeepRunning = false;
	}
	
	public void setMaxObjects( int numObjects ){
		m_maxObjects = numObjects;
	}
	
	public void setSleepTime( long sleepTime ){
		m_sleepTime = sleepTime;
	}
	
	public void setIdleTime( long idleTime ){
		m_idleTime = idleTime;
	}
	
	protected void executeScrubber(){
	
		Iterator i = m_container.keySet().iterator();
		
		while( i.hasNext() ){
		
			String itemName = (String) i.next();
			AgeKeeper item = (AgeKeeper) m_container.get( itemName );
		
			// Check each ageKeeper element to see if its old enough
			// to be removed
			if( item != null && item.isExpired( m_idleTime )){
				
				removeItem( i, item );
			}
		}
		
		// This check checks the number of objects we are keeping.
		if( m_maxObjects > 0 && m_container.size() > m_maxObjects ){
			while( (m_container.size() - m_maxObjects) > 0 ){
				// Scrub the container with the least recently used
				// method.
				executeLRUScrub();
			}
		}
	}
	
	protected void executeLRUScrub(){
		
		AgeKeeper oldestRef = null;
		String oldestRefName = null;
		long refTime = 0;
		Iterator i = m_container.keySet().iterator();
		while( i.hasNext() ){
			String itemName = (String) i.next();
			
			AgeKeeper item = (AgeKeeper) m_container.get( itemName );
			
			if(oldestRef == null){
				oldestRef = item;
				oldestRefName = itemName;
				refTime = oldestRef.getAge();
				continue;
			}

			if(item.isExpired(refTime)){
				oldestRef = item;
				oldestRefName = itemName;
				refTime = oldestRef.getAge();
			}
		}
		
		if(oldestRef != null){
			if( oldestRef.getAge() > refTime ){
				removeLRU( oldestRefName );
				}
			else {
				executeLRUScrub();
			}
		}
		
		return;
	}

	// Overridable remove method.
	protected void removeItem( Iterator i, AgeKeeper item ){
			
			i.remove();
	}

    // Overridable remove method.
	protected void removeLRU( String itemName ){
		
		m_container.remove(itemName);
	}
}
