/*
 * Keeps a persistent queue of pending action triggers, stored as APMGenerosityBuffer entries under
 * a fixed file name. addActionName appends an entry and stores the buffer.
 * synchronizeNextGenerosityBuffer sends the first entry through APMSdk.triggerAction, and on
 * success it removes that entry and calls itself, so entries go out one at a time in iteration
 * order. A failure with error code -110 drops the entry and continues, while any other failure
 * stops the run and leaves the entry queued. The completion listener is called once, when the
 * queue runs out or a failure stops the run.
 */
package com.evrara.apmservices.utils.trigger;

import com.evrara.apmservices.model.generosity.APMGenerositiesBuffer;
import com.evrara.apmservices.model.generosity.APMGenerosityBuffer;
import com.evrara.apmservices.net.APMException;
import com.evrara.apmservices.sdk.APMSdk;
import com.evrara.apmservices.utils.APMContextUtils;
import com.evrara.apmservices.utils.APMServicesCompletionListener;
import com.evrara.apmservices.utils.APMServicesTriggerActionListener;
import com.evrara.apmservices.utils.APMServicesUtils;

import java.util.HashMap;
import java.util.Iterator;

public class APMServicesGenerosityBufferUtils {
	
	private APMGenerositiesBuffer generosities;
	/**
	 * Passed unchanged to every triggerAction call made while syncing.
	 */
	private int triggerCachePolicy;
	
	private static APMServicesGenerosityBufferUtils instance = null;// singleton
	
	
	/* 
	 * INIT
	 * *************************************************************************************************************************************************************
	 * *********************
	 */
	
	@SuppressWarnings("unchecked")
	public static APMServicesGenerosityBufferUtils getInstance(){

		if (instance == null) {
			instance = new APMServicesGenerosityBufferUtils();
		}
		return instance;
	}
	
	public void init(){

			
			generosities = (APMGenerositiesBuffer) APMServicesUtils
					.load(APMContextUtils.getInstance().getContext(), "apps_miles_file_generosity_buffer_sdk");
			
			
			if (generosities == null) {
				generosities = new APMGenerositiesBuffer();
			}
			// Every init, including the one inside resetAll, sets the policy back to -1 and
			// discards any value set through setTriggerCachePolicy.
			triggerCachePolicy = -1;
	}
	/* 
	 * LOAD & SAVE generosities
	 * *******************************************************************************************************************************************************************
	 * *********************
	 */

	public APMGenerositiesBuffer getGenerosities() {
		return generosities;
	}

	public void setGenerosities(APMGenerositiesBuffer generosities) {
		this.generosities = generosities;
	}
	public int getTriggerCachePolicy() {
		return triggerCachePolicy;
	}

	public void setTriggerCachePolicy(int triggerCachePolicy) {
		this.triggerCachePolicy = triggerCachePolicy;
	}

    private void removeGenerosityBuffer(APMGenerosityBuffer generosityBuffer){
        if(generosities != null){
            Iterator<APMGenerosityBuffer> I = generosities.iterator();
            while (I.hasNext()){
                APMGenerosityBuffer g = I.next();
                // Entries are matched by actionName, not by identity; the entry being synced is
                // always the first in iteration order, so the first name match is that same entry.
                if(generosityBuffer.actionName.equals(g.actionName)){
                    // The entry is removed through the collection rather than through the
                    // iterator, and the break right after it means the iterator is never advanced
                    // past that change.
                    generosities.remove(g);
                    // The buffer is stored after each removal, so the saved copy holds the same
                    // entries as memory.
                    APMServicesUtils.store(APMContextUtils.getInstance().getContext(), "apps_miles_file_generosity_buffer_sdk",generosities,0);
                    break;
                }
            }
        }
    }

    /**
     * Returns the head without removing it; removal waits for triggerAction's outcome.
     */
    private APMGenerosityBuffer nextGenerosityBuffer(){
        if(generosities != null){
            Iterator<APMGenerosityBuffer> I = generosities.iterator();
            while (I.hasNext()){
                // The loop body returns on its first pass, so it acts as an if.
                return I.next();
            }
        }

        return null;
    } 

	/* 
	 * persistent buffer
	 * *********************************************************************************************************************************************************************
	 * *********************
	 */
	public void addActionName(String actionName, HashMap triggerFloatMilesDescriptor){

        // The descriptor map is kept with its action name and handed to triggerAction later, when
        // this entry is synced.
        APMGenerosityBuffer generosityBuffer = new APMGenerosityBuffer(actionName,triggerFloatMilesDescriptor);
        generosities.add(generosityBuffer);
        // The whole buffer is written after each append, so the saved copy includes the new entry.
        APMServicesUtils.store(APMContextUtils.getInstance().getContext(), "apps_miles_file_generosity_buffer_sdk",generosities,0);
	}
	/**@hidden @exclude*/
	public void resetAll(){
		generosities = null;
		APMServicesUtils.remove(APMContextUtils.getInstance().getContext(),"apps_miles_file_generosity_buffer_sdk");
		init();
	}


    /**@hidden @exclude*/
    public  void synchronizeNextGenerosityBuffer(final APMServicesCompletionListener completionListener){
        // Only the head is peeked; it stays queued until the callback decides its fate.
        final APMGenerosityBuffer generosityToSend = nextGenerosityBuffer();
        if(generosityToSend != null){
            // The result arrives through the listener, so the next step runs from inside the
            // callback rather than in a loop here.
            APMSdk.getInstance().triggerAction(generosityToSend, triggerCachePolicy, new APMServicesTriggerActionListener() {
                @Override
                public void success() {
                    //process generosity
                    removeGenerosityBuffer(generosityToSend);
                    // Each success removes one entry before recursing, so the chain ends once the
                    // queue is empty.
                    synchronizeNextGenerosityBuffer(completionListener);
                }

                @Override
                public void failure(APMException exception) {
                    // Only code -110 discards the entry; a null exception or any other code ends
                    // the run.
                    if (exception != null && exception.errorCode == -110) {

                        APMServicesUtils.debugLog("Error of synchronization of generosities buffer : " + exception);

                        //delete generosity buffer
                        removeGenerosityBuffer(generosityToSend);

                        //on continue avec la prochaine action
                        synchronizeNextGenerosityBuffer(completionListener);
                    } else {
                        // The failed entry stays at the head, and the next call to this method
                        // sends it again first.
                        if (completionListener != null) {
                            completionListener.onCompletion();
                        }
                    }
                }
            });
        }
        else{
            // An empty queue completes at once, and this branch is also the last step of a run
            // where every entry was sent.
            if (completionListener != null) {
                completionListener.onCompletion();
            }
        }
    }
}
