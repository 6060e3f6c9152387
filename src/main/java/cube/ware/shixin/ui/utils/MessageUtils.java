/*
 * Converts chat messages between the SDK's MessageEntity types and two database row types:
 * TbMessage for message history and TbMessageRecent for the recent-conversation list. It reads and
 * writes them through MessageDao and MessageRecentDao. Text, Image, File and VoiceClip are mapped
 * field by field. A row of any other type converts to null and is dropped from loaded lists, and
 * an entity of any other type is saved with only the shared fields. Whether a message is outgoing,
 * and which conversation it belongs to, is decided by comparing the sender's name with
 * AppContext.user.cube.
 */
package cube.ware.shixin.ui.utils;

import android.content.Context;

import cube.FileMessage;
import cube.ImageMessage;
import cube.MessageEntity;
import cube.MessageType;
import cube.Receiver;
import cube.Sender;
import cube.TextMessage;
import cube.VoiceClipMessage;
import cube.ware.shixin.db.bean.TbMessage;
import cube.ware.shixin.db.bean.TbMessageRecent;
import cube.ware.shixin.db.dao.MessageDao;
import cube.ware.shixin.db.dao.MessageRecentDao;
import cube.ware.shixin.ui.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MessageUtils {
    /**
     * Return values of messageDirection: 0 when the logged-in user sent the message, 1 otherwise.
     */
    public static final int SEND_MESSAGE = 0;
    public static final int RECE_MESSAGE = 1;

    /**
     * Builds the entity that matches the row's type code, then applies the sender, receiver,
     * timestamps and group name shared by all types. Returns null for a null row or an
     * unrecognised type code.
     */
    public static MessageEntity convertMessageEntity(TbMessage m) {
        if (m == null) {
            return null;
        }
        MessageEntity entity = null;
        Sender sender = null;
        Receiver receiver = null;
        // A null or empty name leaves sender or receiver null, and that null is still passed to
        // updateSender or updateReceiver below.
        if (m.getSender() != null && !"".equals(m.getSender())) {
            sender = new Sender(m.getSender());
        }
        if (m.getReceiver() != null && !"".equals(m.getReceiver())) {
            receiver = new Receiver(m.getReceiver());
        }
        long sendTime = m.getSendTime();
        long receiveTime = m.getReceiveTime();
        String fileName = m.getFileName();
        String filePath = m.getFilePath();
        long fileSize = m.getFileSize();
        long lastModified = m.getLastModified();
        // The stored type code is compared with equals on the row's value, so a row whose type is
        // null throws NullPointerException here instead of returning null.
        if (m.getMessageType().equals(MessageType.Text.getCode())) {
            entity = new TextMessage(m.getContent());
        } else if (m.getMessageType().equals(MessageType.Image.getCode())) {
            ImageMessage message = new ImageMessage(new Receiver(m.getReceiver()), new Sender(m.getSender()), null);
            // presetInfo restores the saved name, size and modification time. A File is attached
            // only when a path was saved, because the save methods write a null path for entities
            // that had no local file.
            message.presetInfo(fileName, fileSize, lastModified);
            if (filePath != null && !"".equals(filePath)) {
                message.setFile(new File(filePath));
            }
            entity = message;
        } else if (m.getMessageType().equals(MessageType.File.getCode())) {
            // Created without sender or receiver; both are set by updateSender and updateReceiver
            // after the branches.
            FileMessage message = new FileMessage();
            message.presetInfo(fileName, fileSize, lastModified);
            if (filePath != null && !"".equals(filePath)) {
                message.setFile(new File(filePath));
            }
            entity = message;
        } else if (m.getMessageType().equals(MessageType.VoiceClip.getCode())) {
            VoiceClipMessage message = new VoiceClipMessage(receiver, sender, null);
            // Duration is restored only for voice clips, matching the save methods, which write it
            // only for that type.
            message.setDuration(m.getDuration());
            message.presetInfo(fileName, fileSize, lastModified);
            if (filePath != null && !"".equals(filePath)) {
                message.setFile(new File(filePath));
            }
            entity = message;
        }
        // Reached with null for any type code outside the four handled above; the list loaders
        // skip such rows.
        if (entity == null) {
            return null;
        }
        // Send and receive times travel with their party, so a row with an empty sender still
        // passes its sendTime along with a null sender.
        entity.updateSender(sender, sendTime);
        entity.updateReceiver(receiver, receiveTime);

        entity.setGroupName(m.getGroupName());
        return entity;
    }

    /**
     * Same mapping as the TbMessage overload, applied to recent-list rows with the same fields.
     */
    public static MessageEntity convertMessageEntity(TbMessageRecent m) {
        if (m == null) {
            return null;
        }
        MessageEntity entity = null;
        Sender sender = null;
        Receiver receiver = null;
        if (m.getSender() != null && !"".equals(m.getSender())) {
            sender = new Sender(m.getSender());
        }
        if (m.getReceiver() != null && !"".equals(m.getReceiver())) {
            receiver = new Receiver(m.getReceiver());
        }
        long sendTime = m.getSendTime();
        long receiveTime = m.getReceiveTime();
        String fileName = m.getFileName();
        String filePath = m.getFilePath();
        long fileSize = m.getFileSize();
        long lastModified = m.getLastModified();
        if (m.getMessageType().equals(MessageType.Text.getCode())) {
            entity = new TextMessage(m.getContent());
        } else if (m.getMessageType().equals(MessageType.Image.getCode())) {
            ImageMessage message = new ImageMessage(new Receiver(m.getReceiver()), new Sender(m.getSender()), null);
            message.presetInfo(fileName, fileSize, lastModified);
            if (filePath != null && !"".equals(filePath)) {
                message.setFile(new File(filePath));
            }
            entity = message;
        } else if (m.getMessageType().equals(MessageType.File.getCode())) {
            FileMessage message = new FileMessage();
            message.presetInfo(fileName, fileSize, lastModified);
            if (filePath != null && !"".equals(filePath)) {
                message.setFile(new File(filePath));
            }
            entity = message;
        } else if (m.getMessageType().equals(MessageType.VoiceClip.getCode())) {
            VoiceClipMessage message = new VoiceClipMessage(receiver, sender, null);
            message.setDuration(m.getDuration());
            message.presetInfo(fileName, fileSize, lastModified);
            if (filePath != null && !"".equals(filePath)) {
                message.setFile(new File(filePath));
            }
            entity = message;
        }
        if (entity == null) {
            return null;
        }
        entity.updateSender(sender, sendTime);
        entity.updateReceiver(receiver, receiveTime);

        entity.setGroupName(m.getGroupName());
        return entity;
    }



    /**
     * Passes start and end unchanged to MessageDao.queryHistory and converts each row in the order
     * returned, skipping rows of unknown type. It returns null, not an empty list, when the query
     * gives no rows. If rows exist but none convert, it returns an empty list.
     */
    public static List<MessageEntity> getMessageFromDB(Context context,long start,long end) {
        //历史消息
        MessageDao messageDao = new MessageDao(context);
        List<TbMessage> messageList = messageDao.queryHistory(start,end);
        if (messageList == null || messageList.size() <= 0) {
            return null;
        }
        List<MessageEntity> messageEntityList = new ArrayList<>();
        for (TbMessage m : messageList) {
            MessageEntity entity = convertMessageEntity(m);
            if (entity != null) {
                messageEntityList.add(entity);
            }
        }
        return messageEntityList;
    }

    /**
     * Same as getMessageFromDB but reads the recent-conversation rows through
     * MessageRecentDao.queryHistory; it gives null on no rows as well.
     */
    public static List<MessageEntity> getMessageRecentFromDB(Context context,long start,long end) {
        //最近会话列表

        MessageRecentDao messageRecentDao = new MessageRecentDao(context);
        List<TbMessageRecent> messageList = messageRecentDao.queryHistory(start,end);
        if (messageList == null || messageList.size() <= 0) {
            return null;
        }
        List<MessageEntity> messageEntityList = new ArrayList<>();
        for (TbMessageRecent m : messageList) {
            MessageEntity entity = convertMessageEntity(m);
            if (entity != null) {
                messageEntityList.add(entity);
            }
        }
        return messageEntityList;
    }


    /**
     * Converts the entity to a recent-list row with the same field mapping as saveMessageToDB,
     * then replaces the conversation's earlier recent rows with it.
     */
    public static void saveMessageRecentToDB(MessageEntity message, Context context){

        TbMessageRecent tMessage = new TbMessageRecent();
        tMessage.setSerialNumber(message.getSerialNumber());
        tMessage.setMessageType(message.getType().getCode());
        tMessage.setMessageStatus(message.getStatus().getStatusCode());
        // Types are matched by enum identity, and each cast below relies on getType agreeing with
        // the entity's concrete class.
        if (message.getType() == MessageType.Text) {
            tMessage.setContent(((TextMessage) message).getContent());
        } else if (message.getType() == MessageType.Image) {
            ImageMessage tmp = (ImageMessage) message;
            File file = tmp.getFile();
            // With a local file, its own name and absolute path are stored. Without one, the
            // entity's recorded file name is kept with a null path, which convertMessageEntity
            // later reads back as having no attached file.
            if (file != null) {
                tMessage.setFileName(file.getName());
                tMessage.setFilePath(file.getAbsolutePath());
            } else {
                tMessage.setFileName(tmp.getFileName());
                tMessage.setFilePath(null);
            }
            tMessage.setFileSize(tmp.getFileSize());
            tMessage.setLastModified(tmp.getFileLastModified());
        } else if (message.getType() == MessageType.File) {
            FileMessage tmp = (FileMessage) message;
            File file = tmp.getFile();
            if (file != null) {
                tMessage.setFileName(file.getName());
                tMessage.setFilePath(file.getAbsolutePath());
            } else {
                tMessage.setFileName(tmp.getFileName());
                tMessage.setFilePath(null);
            }
            tMessage.setFileSize(tmp.getFileSize());
            tMessage.setLastModified(tmp.getFileLastModified());
        } else if (message.getType() == MessageType.VoiceClip) {
            VoiceClipMessage tmp = (VoiceClipMessage) message;
            File file = tmp.getFile();
            if (file != null) {
                tMessage.setFileName(file.getName());
                tMessage.setFilePath(file.getAbsolutePath());
            } else {
                tMessage.setFileName(tmp.getFileName());
                tMessage.setFilePath(null);
            }
            tMessage.setFileSize(tmp.getFileSize());
            tMessage.setLastModified(tmp.getFileLastModified());
            tMessage.setDuration(tmp.getDuration());
        }
        // getSender and getReceiver are dereferenced directly, so an entity missing either throws
        // NullPointerException here, before anything is written.
        tMessage.setSender(message.getSender().getName());
        tMessage.setSendTime(message.getSendTimestamp());
        tMessage.setReceiver(message.getReceiver().getName());
        tMessage.setReceiveTime(message.getReceiveTimestamp());
        tMessage.setGroupName(message.getGroupName());

        MessageRecentDao messageRecentDao = new MessageRecentDao(context);
        //先删除与该会话对方相关的记录，再保存本条消息
        messageRecentDao.deleteByCube(getCubeName(message));

        // The delete keyed by getCubeName runs before this add, so the new row itself is not
        // removed. The key is the group name for a group message, or the other party's name for a
        // one-to-one message.
        messageRecentDao.add(tMessage);

    }

    /**
     * Writes one history row with the same mapping as the recent-list save. No row is deleted
     * first, so every saved message is appended.
     */
    public static void saveMessageToDB(MessageEntity message, Context context) {
        TbMessage tMessage = new TbMessage();
        tMessage.setSerialNumber(message.getSerialNumber());
        tMessage.setMessageType(message.getType().getCode());
        tMessage.setMessageStatus(message.getStatus().getStatusCode());
        if (message.getType() == MessageType.Text) {
            tMessage.setContent(((TextMessage) message).getContent());
        } else if (message.getType() == MessageType.Image) {
            ImageMessage tmp = (ImageMessage) message;
            File file = tmp.getFile();
            if (file != null) {
                tMessage.setFileName(file.getName());
                tMessage.setFilePath(file.getAbsolutePath());
            } else {
                tMessage.setFileName(tmp.getFileName());
                tMessage.setFilePath(null);
            }
            tMessage.setFileSize(tmp.getFileSize());
            tMessage.setLastModified(tmp.getFileLastModified());
        } else if (message.getType() == MessageType.File) {
            FileMessage tmp = (FileMessage) message;
            File file = tmp.getFile();
            if (file != null) {
                tMessage.setFileName(file.getName());
                tMessage.setFilePath(file.getAbsolutePath());
            } else {
                tMessage.setFileName(tmp.getFileName());
                tMessage.setFilePath(null);
            }
            tMessage.setFileSize(tmp.getFileSize());
            tMessage.setLastModified(tmp.getFileLastModified());
        } else if (message.getType() == MessageType.VoiceClip) {
            VoiceClipMessage tmp = (VoiceClipMessage) message;
            File file = tmp.getFile();
            if (file != null) {
                tMessage.setFileName(file.getName());
                tMessage.setFilePath(file.getAbsolutePath());
            } else {
                tMessage.setFileName(tmp.getFileName());
                tMessage.setFilePath(null);
            }
            tMessage.setFileSize(tmp.getFileSize());
            tMessage.setLastModified(tmp.getFileLastModified());
            tMessage.setDuration(tmp.getDuration());
        }
        tMessage.setSender(message.getSender().getName());
        tMessage.setSendTime(message.getSendTimestamp());
        tMessage.setReceiver(message.getReceiver().getName());
        tMessage.setReceiveTime(message.getReceiveTimestamp());
        tMessage.setGroupName(message.getGroupName());

        MessageDao messageDao = new MessageDao(context);
        messageDao.add(tMessage);

    }

    /**
     * Writes the entities in list order through one MessageDao. If one entity throws partway, for
     * example with a null sender, the entities before it have already been passed to add.
     */
    public static void saveMessageToDB(List<MessageEntity> messageEntities, Context context) {
        TbMessage tMessage = null;
        MessageDao messageDao = new MessageDao(context);
        for (MessageEntity messageEntity : messageEntities) {

            // A fresh row per entity keeps one message's fields from leaking into the next; for
            // example, an image's file path would otherwise stay on a following text row.
            tMessage = new TbMessage();
            tMessage.setSerialNumber(messageEntity.getSerialNumber());
            tMessage.setMessageType(messageEntity.getType().getCode());
            tMessage.setMessageStatus(messageEntity.getStatus().getStatusCode());
            if (messageEntity.getType() == MessageType.Text) {
                tMessage.setContent(((TextMessage) messageEntity).getContent());
            } else if (messageEntity.getType() == MessageType.Image) {
                ImageMessage tmp = (ImageMessage) messageEntity;
                File file = tmp.getFile();
                if (file != null) {
                    tMessage.setFileName(file.getName());
                    tMessage.setFilePath(file.getAbsolutePath());
                } else {
                    tMessage.setFileName(tmp.getFileName());
                    tMessage.setFilePath(null);
                }
                tMessage.setFileSize(tmp.getFileSize());
                tMessage.setLastModified(tmp.getFileLastModified());
            } else if (messageEntity.getType() == MessageType.File) {
                FileMessage tmp = (FileMessage) messageEntity;
                File file = tmp.getFile();
                if (file != null) {
                    tMessage.setFileName(file.getName());
                    tMessage.setFilePath(file.getAbsolutePath());
                } else {
                    tMessage.setFileName(tmp.getFileName());
                    tMessage.setFilePath(null);
                }
                tMessage.setFileSize(tmp.getFileSize());
                tMessage.setLastModified(tmp.getFileLastModified());
            } else if (messageEntity.getType() == MessageType.VoiceClip) {
                VoiceClipMessage tmp = (VoiceClipMessage) messageEntity;
                File file = tmp.getFile();
                if (file != null) {
                    tMessage.setFileName(file.getName());
                    tMessage.setFilePath(file.getAbsolutePath());
                } else {
                    tMessage.setFileName(tmp.getFileName());
                    tMessage.setFilePath(null);
                }
                tMessage.setFileSize(tmp.getFileSize());
                tMessage.setLastModified(tmp.getFileLastModified());
                tMessage.setDuration(tmp.getDuration());
            }
            tMessage.setSender(messageEntity.getSender().getName());
            tMessage.setSendTime(messageEntity.getSendTimestamp());
            tMessage.setReceiver(messageEntity.getReceiver().getName());
            tMessage.setReceiveTime(messageEntity.getReceiveTimestamp());
            tMessage.setGroupName(messageEntity.getGroupName());


            messageDao.add(tMessage);
        }
    }

    /**
     * Outgoing only when the sender's name equals the logged-in user's cube; every other sender
     * counts as received. For example, sender "1001" with AppContext.user.cube "1001" gives
     * SEND_MESSAGE (0), and any other name gives RECE_MESSAGE (1).
     */
    public static int messageDirection(MessageEntity messageEntity) {
        if (messageEntity.getSender().getName().equals(AppContext.user.cube)) {
            return SEND_MESSAGE;
        } else {
            return RECE_MESSAGE;
        }
    }

    /**
     * Returns the conversation key: the group name for group messages, otherwise the peer. For
     * example, a message that "1001" (the current user) sends to "2002" gives "2002", and a reply
     * from "2002" also gives "2002", so both land in the same conversation.
     */
    public static String getCubeName(MessageEntity messageEntity) {
        if (messageEntity.isGroupMessage()) {
           return messageEntity.getGroupName();
        }
        String cube = "";
        if (messageDirection(messageEntity)==SEND_MESSAGE) {
            cube = messageEntity.getReceiver().getName();
        } else {
            cube = messageEntity.getSender().getName();
        }
        return cube;
    }

}
