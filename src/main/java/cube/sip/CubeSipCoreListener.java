/*
 * Receives callbacks that always include the core instance; CubeSipCoreImpl gives one to native
 * code when it is created.
 */
package cube.sip;

public interface CubeSipCoreListener {
	
	public void monitorStartCallback(CubeSipCore core);
	
	public void messageReceivedCallback(CubeSipCore core, String fromNum, String message);
	
	public void registrationStateCallback(CubeSipCore core);
	
	public void sipSignalingCallback(CubeSipCore core);
	
}
