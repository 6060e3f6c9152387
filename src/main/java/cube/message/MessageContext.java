/*
 * MessageContext holds the file messages currently being sent to one receiver, in a list guarded
 * by its own monitor, so the dispatcher's worker thread can add to it while FileManager progress
 * callbacks look up and remove entries.
 */
package cube.message;

import cube.FileMessage;

import java.util.LinkedList;

public class MessageContext {
    private LinkedList<FileMessage> fileMessages = new LinkedList<>();

    public void addMessage(FileMessage fileMessage) {
        synchronized (fileMessages) {
            fileMessages.add(fileMessage);
        }
    }

    /**
     * Returns the first message whose file name equals the given name exactly, or null when none
     * match.
     */
    public FileMessage getFileMessageByFile(String fileName) {
        synchronized (fileMessages) {
            for (FileMessage fileMessage : fileMessages) {
                if (fileMessage.getFileName().equals(fileName)) {
                    return fileMessage;
                }
            }
        }
        return null;
    }

    /**
     * Read by onSendProgress to decide when the receiver's context can be dropped.
     */
    public int getFileMessageNum() {
        return fileMessages.size();
    }

    public void removeMessage(FileMessage fileMessage) {
        synchronized (fileMessages) {
            fileMessages.remove(fileMessage);
        }
    }
}
