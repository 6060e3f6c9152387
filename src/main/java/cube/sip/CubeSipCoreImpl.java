/*
 * Forwards every CubeSipCore call to a native library, loaded once when the class initialises. The
 * constructor hands the listener and connection settings to native code and keeps the returned
 * handle. Each later method passes that handle as its first argument and returns the native result
 * unchanged. destroy releases the handle and sets it to 0. The listener reaches native code only
 * through the constructor.
 */
package cube.sip;

import java.io.IOException;
import android.util.Log;

public class CubeSipCoreImpl implements CubeSipCore {
	private String TAG = "CubeSipCore";
	
	/**
	 * Handle returned by csCreateCore. It is 0 only until the constructor assigns it and again
	 * after destroy; every native call receives its current value.
	 */
	private long nativePtr = 0;
	private final CubeSipCoreListener listener;
	
	
	/**
	 * Arguments arrive in the same order as the constructor's. The returned long becomes
	 * nativePtr.
	 */
	private native long csCreateCore(CubeSipCoreListener listener, String transNumber, int tranPort, String pbxAddr, int pbxPort, int trasportType);
	
	private native int csDestroyCore(long cspt);
	
	private native int csGetCallDirection(long cspt);
	
	private native int csGetCallStatus(long cspt);
	
	private native String csGetCalleeNumber(long cspt);
	
	private native int csGetRegistrationState(long cspt);
	
	private native String csGetSdp(long cspt);

	private native int csGetStateCode(long cspt);
	
	private native int csRefreshRegister(long cspt);

	private native int csRegister(long cspt, String phonenumber, String password);
	
	private native int csSendAnswer(long cspt, String sdp);
	
	private native int csSendInvite(long cspt, String calleeNumber, String sdp);
	
	private native int csSendMessage(long cspt, String message);

	private native int csSendTerminate(long cspt);
	
	private native int csStartCore(long cspt);
	
	private native int csStopCore(long cspt);
	
	private native int csUnregister(long cspt);
	
	
	
	
	static {
		// A failed load is only logged, so construction still runs. The first native method call
		// then throws UnsatisfiedLinkError, because no library has bound the methods.
		try {
			System.loadLibrary("CubeSignaling");
		} catch (Throwable ex) {
			Log.w("libCubeSignaling", "Unable to load optional library lib\n" + ex.getMessage());
		}
	}
	
	
	public CubeSipCoreImpl(final CubeSipCoreListener listener, String transNumber, int tranPort, String pbxAddr, int pbxPort, int trasportType) throws IOException {
		super();
		
		this.listener = listener;
		// The listener is given to native code before any other call, so it exists whenever later
		// methods run.
		this.nativePtr = this.csCreateCore(listener, transNumber, tranPort, pbxAddr, pbxPort, trasportType);
	}
	
	
	@Override
	public void destroy() {
		// The handle is released first and zeroed second. A second destroy passes 0 to
		// csDestroyCore, and so does any getter called after destroy.
		this.csDestroyCore(this.nativePtr);
		this.nativePtr = 0;
	}
	
	
	@Override
	public int getCallDirection() {
		// The getters below follow the same pattern: pass nativePtr, return the native value as
		// is.
		return this.csGetCallDirection(this.nativePtr);
	}
	
	
	@Override
	public int getCallStatus() {
		return this.csGetCallStatus(this.nativePtr);
	}
	
	
	@Override
	public String getCalleeNumber() {
		return this.csGetCalleeNumber(this.nativePtr);
	}
	
	
	@Override
	public int getRegistrationState() {
		return this.csGetRegistrationState(this.nativePtr);
	}
	
	
	@Override
	public String getSdp() {
		return this.csGetSdp(this.nativePtr);
	}
	
	
	@Override
	public int getStateCode() {
		return this.csGetStateCode(this.nativePtr);
	}
	
	
	@Override
	public int refreshRegister() {
		return this.csRefreshRegister(this.nativePtr);
	}
	
	
	@Override
	public int register(String phonenumber, String password) {
		return this.csRegister(this.nativePtr, phonenumber, password);
	}
	
	
	@Override
	public int sendAnswer(String sdp) {
		return this.csSendAnswer(this.nativePtr, sdp);
	}
	
	
	@Override
	public int sendInvite(String calleeNumber, String sdp) {
		// The interface names this parameter toUri. Its value is handed to native code unchanged
		// as the callee.
		return this.csSendInvite(this.nativePtr, calleeNumber, sdp);
	}
	
	
	@Override
	public int sendMessage(String message) {
		return this.csSendMessage(this.nativePtr, message);
	}
	
	
	@Override
	public int sendTerminate() {
		return this.csSendTerminate(this.nativePtr);
	}
	
	
	@Override
	public int startCore() {
		return this.csStartCore(this.nativePtr);
	}
	
	
	@Override
	public int stopCore() {
		return this.csStopCore(this.nativePtr);
	}

	
	@Override
	public int unregister() {
		return this.csUnregister(this.nativePtr);
	}

}
