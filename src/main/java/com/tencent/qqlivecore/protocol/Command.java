/*
 * Runnable base class for one request. Subclasses do the work in doRun, and run() reports the
 * outcome to the INotifiableManager. mResponse is passed on success, and the exception plus this
 * command on failure. mRetryCount counts calls to run() on this instance and stops doRun after
 * MAX_RETRY calls.
 */
package com.tencent.qqlivecore.protocol;

public abstract class Command<T> implements Runnable
{
    public final DataResponse<T> mResponse;
    public final INotifiableManager mManager;
    protected INotifiableController mController = null;
    /**
     * Public and counts every call to run(), including calls that do no work.
     */
    public int mRetryCount = 0;
    public String mCoverId;
    public String mVid;
    public int mModuleId;
    
    public Command( DataResponse<T> response, INotifiableManager manager, INotifiableController controller )
    {
        this.mManager = manager; 
        this.mResponse = response;
        this.mController = controller;
    }
    
    public Command(DataResponse<T> response, INotifiableManager manager, INotifiableController controller, String coverId, String vid, int moduleId)
    {
        this.mManager = manager;
        this.mResponse = response;
        this.mCoverId = coverId;
        this.mVid = vid;
        this.mModuleId = moduleId;
        this.mController = controller;
    }
    
    public void setCoverId(String coverId) {
    	mCoverId = coverId;
    }
    
    public String getCoverId() {
    	return this.mCoverId;
    }
    
    public void setVid(String vid) {
    	this.mVid = vid;
    }
    
    public String getVid() {
    	return this.mVid;
    }      
    
    public static final int MAX_RETRY = 5;
    
    /**
     * Do real job of this command, like send request to server.
     * 
     * @throws Exception
     */
    public abstract void doRun() throws Exception;
    
    /**
     * Command called core service and finish
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run()
    {
        try 
        {
            mRetryCount++;
            QQLiveLog.d( "Command", "Running command counter: " + mRetryCount );
            // From the sixth call on, run() returns without calling doRun, onFinish or onError, so
            // the manager hears nothing.
            if(mRetryCount <= MAX_RETRY){
                doRun();
                mManager.onFinish(mController,  mResponse );
            }

        } 
        catch( Exception e ) {
        	// Passes this so the manager can reach the command's fields and its retry count. This
        	// call needs a non-null mResponse.
        	mManager.onError( e,  this,mResponse.getReqUrl(),mResponse.getUserArg1() );
        }
        
    }

}
