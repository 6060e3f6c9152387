/*
 * Callback that receives the signaling mode whenever the agent sets or switches it.
 */
package cube.signaling;

public interface AgentDelegate {

    void onModeChanged(int mode);
}
