/*
 * Counts active file transfers in a static counter and switches the talk service speaker interval
 * between 20 and 500 to match.
 */
package cube.utils;

import cube.CubeEngine;

import net.cellcloud.common.Logger;
import net.cellcloud.talk.TalkService;

public class FileTransferUtils {
    private static int size = 0;
    public static void addTask() {
        size++;
        if(size>=1) {
            Logger.i(FileTransferUtils.class,"resetSpeakerInterval 20");
            // The faster interval of 20 is set only when the session is not in a call.
            if (!CubeEngine.getInstance().getSession().isCalling()){
                TalkService.getInstance().resetSpeakerInterval(20);
            }
        }
    }

    public static void reSetTask(){
        // Sets the slow interval while any task is counted.
        if(size>0) {
            TalkService.getInstance().resetSpeakerInterval(500);
        }
    }

    public static void recover(){
        // Goes back to 20 only when more than one task is counted.
        if(size>1){
            TalkService.getInstance().resetSpeakerInterval(20);
        }
    }

    public static void removeTask() {
        size--;
        // Reaching zero restores 500, and the counter is clamped so it never stays below zero.
        if(size<=0){
            Logger.i(FileTransferUtils.class,"resetSpeakerInterval 500");
            TalkService.getInstance().resetSpeakerInterval(500);
            size = 0;
        }
    }

    public boolean isExistTask(){
        return size>0;
    }
}
