package unnamed;

import android.content.ContentValues;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import net.sqlcipher.database.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * The conversation and descriptor tables: a row per conversation (its subject and status), a row per descriptor and per annotation.
 */
public final class ConversationStore extends Migration {

    public static final String CREATE_CONVERSATION = "CREATE TABLE IF NOT EXISTS conversation (id INTEGER PRIMARY KEY, subjectId TEXT UNIQUE NOT NULL, creationDate INTEGER NOT NULL, status INTEGER, statusDate INTEGER)";
    public static final String CREATE_DESCRIPTOR = "CREATE TABLE IF NOT EXISTS descriptor (id INTEGER PRIMARY KEY, cid INTEGER NOT NULL, twincodeOutbound INTEGER, sequenceId INTEGER, descriptorType INTEGER, content TEXT, path TEXT, flags INTEGER, creationDate INTEGER, sendDate INTEGER, receiveDate INTEGER, readDate INTEGER, updateDate INTEGER, peerDeleteDate INTEGER, deleteDate INTEGER, expireTimeout INTEGER, sentTo TEXT, replyTo INTEGER, value INTEGER)";
    public static final String CREATE_OPERATION = "CREATE TABLE IF NOT EXISTS operation (id INTEGER PRIMARY KEY, cid INTEGER NOT NULL, type INTEGER, descriptor INTEGER, creationDate INTEGER)";
    /** A row per annotation of a descriptor: ours (no peer twincode) or a peer's, by kind. */
    public static final String CREATE_ANNOTATION = "CREATE TABLE IF NOT EXISTS annotation (cid INTEGER NOT NULL, descriptor INTEGER NOT NULL, peerTwincodeOutbound TEXT, kind INTEGER, value INTEGER, creationDate INTEGER)";
    public static final String DESCRIPTOR_COLUMNS = "id, cid, twincodeOutbound, sequenceId, content, creationDate, sendDate, receiveDate, readDate, updateDate, peerDeleteDate, deleteDate, expireTimeout";

    public ConversationStore(ErrorHandler errorHandler, DatabaseConnection databaseConnection) {

        super(errorHandler, databaseConnection, "conversation", 2);
    }

    /**
     * What a descriptor's twincodeOutbound keeps of the twincode: its row in twincodeOutbound (as
     * the first commit's queries join it), or the twincode itself when no row keeps it.
     */
    public String twincodeRow(UUID twincodeId) {

        if (twincodeId == null) {
            return null;
        }
        Long row = this.schema.database.queryLong("SELECT id FROM twincodeOutbound WHERE twincodeId=?", new Object[]{twincodeId.toString()});
        return row != null ? row.toString() : twincodeId.toString();
    }

    /**
     * The twincode that the cursor's column keeps (a twincodeOutbound row, or the twincode), or null.
     */
    public static UUID twincodeOf(DispatchWrapper database, Cursor2 cursor, int column) {

        String value = cursor.getString(column);
        if (value == null || value.indexOf('-') >= 0) {
            return value == null ? null : UUID.fromString(value);
        }
        try (Cursor2 row = database.rawQueryUnchecked("SELECT twincodeId FROM twincodeOutbound WHERE id=?", new String[]{value})) {
            return row.moveToFirst() ? UUID.fromString(row.getString(0)) : null;
        }
    }

    @Override
    public void onCreate(Transaction transaction) {

        transaction.execSQL(CREATE_CONVERSATION);
        transaction.execSQL(CREATE_DESCRIPTOR);
        transaction.execSQL(CREATE_OPERATION);
        transaction.execSQL(CREATE_ANNOTATION);
    }

    @Override
    public void onUpgrade(Transaction transaction, int oldVersion, int newVersion) {

        onCreate(transaction);
    }

    /**
     * The conversation of the subject, or null when it has no row.
     */
    public ConversationEvent findConversation(ContactChange subject) {

        long cid = conversationRow(subject.getId());
        if (cid < 0) {
            return null;
        }
        ConversationEvent conversation = findConversation(subject.getId());
        // A contact's conversation is no group member: it is loaded from its row on first use.
        if (conversation == null && subject instanceof Contact) {
            conversation = this.contactConversations.computeIfAbsent(subject.getId(), id -> new ContactConversation(new TableRowId(() -> 7, cid), UUID.randomUUID(), (Contact) subject, subject.getPeerTwincodeOutbound()));
        }
        // A group's conversation, with a conversation for each of its members (GroupStore).
        if (conversation == null && subject instanceof ContactInfo) {
            conversation = this.schema.groupStore.loadConversation(cid, (ContactInfo) subject);
        }
        return conversation;
    }

    /**
     * The loaded conversation whose subject has this id (a contact or a group), or null.
     */
    public ConversationEvent findConversation(UUID subjectId) {

        for (Object object : loadedMembers()) {
            ConversationEvent conversation = ((MemberConversation) object).getConversation();
            if (conversation != null && subjectId.equals(conversation.getSubjectId())) {
                return conversation;
            }
        }
        return this.contactConversations.get(subjectId);
    }

    /**
     * The conversation of the subject; its row is made first when it has none.
     */
    public ConversationEvent getConversation(ContactChange subject) {
        getConversation(subject.getId());
        return findConversation(subject);
    }

    public ConversationEvent getConversation(UUID subjectId) {

        if (conversationRow(subjectId) < 0) {
            try (Transaction transaction = openSession()) {
                ContentValues values = new ContentValues();
                values.put("id", transaction.allocateId(7));
                values.put("subjectId", subjectId.toString());
                values.put("creationDate", System.currentTimeMillis());
                transaction.insert("conversation", values);
                transaction.commit();
            }
        }
        return findConversation(subjectId);
    }

    /**
     * The descriptor of the row, read as the kind it was stored as; an id read back from its text
     * (row id 0) is looked up by the sender's twincode and the sequence that the text keeps.
     */
    public Descriptor findById(DescriptorId descriptorId) {

        String[] args = descriptorId.id != 0 ? new String[]{Long.toString(descriptorId.id)} : new String[]{String.valueOf(twincodeRow(descriptorId.twincodeId)), Long.toString(descriptorId.sequenceId)};
        try (Cursor2 cursor = this.schema.database.rawQueryUnchecked("SELECT " + DESCRIPTOR_COLUMNS + ", descriptorType, path, flags, sentTo, value FROM descriptor WHERE " + (descriptorId.id != 0 ? "id=?" : "twincodeOutbound=? AND sequenceId=?"), args)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            UUID twincodeOutboundId = twincodeOf(this.schema.database, cursor, 2);
            ObjectDescriptor descriptor = new ObjectDescriptor(new DescriptorId(cursor.getLong(0), twincodeOutboundId, cursor.getLong(3)), cursor.getLong(1), twincodeOutboundId, null,
                    cursor.getLong(5), cursor.getLong(6), cursor.getLong(7), cursor.getLong(8), cursor.getLong(9), cursor.getLong(10), cursor.getLong(11), cursor.getLong(12));
            descriptor.description = cursor.getString(4);
            // Its flag of copying allowed (bit 1 of its flags).
            descriptor.readOnly = (cursor.getInt(15) & 1) != 0;
            // A reply keeps the row of the descriptor it answers.
            try (Cursor2 reply = this.schema.database.rawQueryUnchecked("SELECT r.id, r.twincodeOutbound, r.sequenceId FROM descriptor AS d INNER JOIN descriptor AS r ON d.replyTo = r.id WHERE d.id=?", new String[]{cursor.getString(0)})) {
                descriptor.replyToId = reply.moveToFirst() ? new DescriptorId(reply.getLong(0), twincodeOf(this.schema.database, reply, 1), reply.getLong(2)) : null;
            }
            if (cursor.getInt(13) == DescriptorType.CALL_DESCRIPTOR.ordinal()) {
                int flags = cursor.getInt(15);
                CallDescriptor call = new CallDescriptor(descriptor, (flags & CALL_ACCEPTED) != 0, descriptor.description != null, descriptor.description != null,
                        cursor.getLong(17), descriptor.description == null ? null : ResultCode.valueOf(descriptor.description));
                call.video = call.isVideo = (flags & CALL_VIDEO) != 0;
                call.incoming = call.isIncoming = (flags & CALL_INCOMING) != 0;
                return call;
            }
            if (cursor.getInt(13) == DescriptorType.INVITATION_DESCRIPTOR.ordinal()) {
                return GroupStore.readInvitation(descriptor, cursor.getString(16), cursor.getInt(17));
            }
            if (cursor.getInt(13) == DescriptorType.TWINCODE_DESCRIPTOR.ordinal()) {
                return GroupStore.readTwincode(descriptor, cursor.getString(16), cursor.getInt(17));
            }
            if (cursor.getInt(13) == DescriptorType.POLL_DESCRIPTOR.ordinal()) {
                return readPoll(descriptor);
            }
            if (cursor.getInt(13) == DescriptorType.GEOLOCATION_DESCRIPTOR.ordinal()) {
                // A place's row keeps its description: latitude, longitude, altitude and the map's spans, a line each.
                String[] lines = descriptor.description.split("\n");
                GeolocationDescriptor place = new GeolocationDescriptor(descriptor);
                place.setLocation(Double.parseDouble(lines[0]), Double.parseDouble(lines[1]), Double.parseDouble(lines[2]), Double.parseDouble(lines[3]), Double.parseDouble(lines[4]));
                return place;
            }
            String path = cursor.getString(14);
            if (path == null) {
                return descriptor;
            }
            // A file's row keeps its name as content and its copy in the conversation folder.
            MediaDescriptor media = new MediaDescriptor(descriptor, path, null, new File(path).length(), 0L, (cursor.getInt(15) & 1) != 0);
            media.fileName = descriptor.description;
            switch (DescriptorType.values()[cursor.getInt(13)]) {
                case IMAGE_DESCRIPTOR:
                    media = new ImageMedia(media, 0, 0);
                    break;
                case AUDIO_DESCRIPTOR:
                    media = new AudioDescriptor(media, cursor.getLong(17));
                    break;
                case VIDEO_DESCRIPTOR:
                    media = new VideoDescriptor(media, 0, 0, cursor.getLong(17));
                    break;
                case NAMED_FILE_DESCRIPTOR:
                    media = new NamedFileDescriptor(media, descriptor.description);
                    break;
                default:
                    break;
            }
            // A peer's file or picture keeps the size it was sent with while its chunks arrive.
            if (!(media instanceof AudioDescriptor || media instanceof VideoDescriptor)) {
                media.length = Math.max(media.length, cursor.getLong(17));
            }
            // The kinds' copies leave the file behind; the stored file is all here.
            media.path = path;
            media.bytesWritten = media.length;
            return media;
        }
    }

    public Descriptor loadDescriptor(DescriptorId descriptorId) {
        return findById(descriptorId);
    }

    /**
     * A poll's row keeps whether several choices may be chosen, its question, then its choices (index, tab, label), a line each;
     * a line break within the question or a label goes on a line that starts with a tab.
     */
    private static String pollContent(PollData poll) {
        StringBuilder content = new StringBuilder(poll.multipleChoices ? "1" : "0").append('\n').append(poll.title.replace("\n", "\n\t"));
        for (Choice choice : poll.choices) {
            content.append('\n').append(choice.index).append('\t').append(choice.label.replace("\n", "\n\t"));
        }
        return content.toString();
    }

    private static PollDescriptor readPoll(ObjectDescriptor row) {
        String[] lines = row.description.split("(?<=^[01])\n|\n(?!\t)");
        ArrayList<Choice> choices = new ArrayList<>();
        for (int i = 2; i < lines.length; i++) {
            int tab = lines[i].indexOf('\t');
            choices.add(new Choice(Integer.parseInt(lines[i].substring(0, tab)), lines[i].substring(tab + 1).replace("\n\t", "\n")));
        }
        PollDescriptor poll = new PollDescriptor(new PollData(row.id.twincodeId, row.id.sequenceId, row.createdTime, row.id.twincodeId, 0L, row.expireTimeout, false, lines[1].replace("\n\t", "\n"), choices,
                "1".equals(lines[0])));
        poll.descriptorId = row.descriptorId;
        poll.id = row.id;
        poll.conversationId = row.conversationId;
        // Received as its row says (isDisplayable shows a peer's poll once received).
        poll.receivedTime = row.receivedTime;
        return poll;
    }

    /**
     * The conversation's descriptors created before the given time, newest first, at most count; mode 1 keeps ours, 2 the
     * peer's, 3 both; types, when given, keeps only those kinds.
     */
    public ArrayList listDescriptors(ConversationEvent conversation, DescriptorType[] types, int mode, long before, int count) {

        ArrayList descriptors = new ArrayList();
        long cid = conversationRow(conversation.getSubjectId());
        if (cid < 0) {
            return descriptors;
        }
        UUID ours = conversation.getTwincodeOutboundId();
        ArrayList<Long> ids = new ArrayList<>();
        try (Cursor2 cursor = this.schema.database.rawQueryUnchecked("SELECT id, twincodeOutbound, descriptorType FROM descriptor WHERE cid=? AND creationDate<? ORDER BY creationDate DESC", new String[]{Long.toString(cid), Long.toString(before)})) {
            while (cursor.moveToNext() && ids.size() < count) {
                boolean mine = ours != null && ours.equals(twincodeOf(this.schema.database, cursor, 1));
                if ((mode & (mine ? 1 : 2)) == 0 || (types != null && !java.util.Arrays.asList(types).contains(DescriptorType.values()[cursor.getInt(2)]))) {
                    continue;
                }
                ids.add(cursor.getLong(0));
            }
        }
        for (long id : ids) {
            Descriptor descriptor = findById(new DescriptorId(id, ours, id));
            if (descriptor != null) {
                onAnnotationsChanged(descriptor);
                descriptors.add(descriptor);
            }
        }
        return descriptors;
    }

    /**
     * The conversation's descriptors of the given kinds of file, listed as listDescriptors lists them.
     */
    public ArrayList listFiles(ConversationEvent conversation, ExportFile[] kinds, int mode, long before, int count) {
        // A kind that no row is stored as (FILE_DESCRIPTOR, the base of the files) matches none.
        ArrayList<DescriptorType> types = new ArrayList<>();
        for (ExportFile kind : kinds) {
            for (DescriptorType type : DescriptorType.values()) {
                if (type.name().equals(kind.name())) {
                    types.add(type);
                }
            }
        }
        return listDescriptors(conversation, types.toArray(new DescriptorType[0]), mode, before, count);
    }

    /**
     * Records the conversation's status and the time it was set.
     */
    public void updateStatus(ConversationEvent conversation, long time, int status) {

        try (Transaction transaction = openSession()) {
            ContentValues values = new ContentValues();
            values.put("status", status);
            values.put("statusDate", time);
            transaction.update("conversation", values, "subjectId=?", new String[]{conversation.getSubjectId().toString()});
            transaction.commit();
        }
    }

    /**
     * Copies the file into the conversation's folder and adds its descriptor; null when the conversation has no row or the copy fails.
     */
    public Descriptor createFileDescriptor(ConversationEvent conversation, Uri source, String name, DescriptorType kind, boolean allowCopy, boolean allowForward, long expireTimeout) {

        long cid = conversationRow(conversation.getSubjectId());
        if (cid < 0 || source.getPath() == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        DescriptorId descriptorId;
        try (Transaction transaction = openSession()) {
            long id = transaction.allocateId(8);
            descriptorId = new DescriptorId(id, conversation.getTwincodeOutboundId(), id);
            File folder = new File(new File(((SQLiteDatabase) this.schema.database.target).getPath()).getParentFile().getParentFile(), "files/conversations/" + cid);
            File file = new File(folder, id + "-" + name);
            if (!folder.isDirectory() && !folder.mkdirs()) {
                return null;
            }
            try (InputStream in = new java.io.FileInputStream(source.getPath()); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } catch (java.io.IOException exception) {
                file.delete();
                return null;
            }
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("cid", cid);
            values.put("twincodeOutbound", twincodeRow(conversation.getTwincodeOutboundId()));
            values.put("sequenceId", id);
            values.put("descriptorType", kind.ordinal());
            values.put("content", name);
            values.put("path", file.getPath());
            values.put("flags", (allowCopy ? 1 : 0) | (allowForward ? 2 : 0));
            values.put("creationDate", now);
            values.put("expireTimeout", expireTimeout);
            if (kind == DescriptorType.AUDIO_DESCRIPTOR) {
                values.put("value", readDuration(source.getPath()));
            }
            transaction.insert("descriptor", values);
            transaction.commit();
        }
        return findById(descriptorId);
    }

    /**
     * The length of a recording in seconds, as the media framework reads it from its file; 0 when
     * it can't.
     */
    private static long readDuration(String path) {

        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0L : Long.parseLong(duration) / 1000;
        } catch (java.io.IOException | RuntimeException exception) {
            return 0L;
        }
    }

    /**
     * Changes the text of the descriptor; null when there is no such descriptor.
     */
    public Descriptor updateMessage(DescriptorId descriptorId, String message) {

        Descriptor descriptor = findById(descriptorId);
        if (descriptor == null) {
            return null;
        }
        try (Transaction transaction = openSession()) {
            ContentValues values = new ContentValues();
            values.put("content", message);
            values.put("updateDate", System.currentTimeMillis());
            if (transaction.update("descriptor", values, "id=?", new String[]{Long.toString(descriptor.id.id)}) == 0) {
                return null;
            }
            transaction.commit();
        }
        return findById(descriptorId);
    }

    /**
     * Deletes the descriptor and its file, unless another descriptor keeps that file; gives the conversation it belonged to, or null.
     */
    public ConversationEvent deleteDescriptor(DescriptorId descriptorId) {

        Descriptor descriptor = findById(descriptorId);
        if (descriptor == null) {
            return null;
        }
        // The row of the descriptor found, which an id read back from its text (row id 0) names by its sender and sequence.
        String[] row = {Long.toString(descriptor.id.id)};
        // Its conversation, found through its row while it stands.
        MemberConversation member = findMember(descriptor);
        String path = null;
        try (Cursor2 cursor = this.schema.database.rawQueryUnchecked("SELECT path FROM descriptor WHERE id=?", row)) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        }
        try (Transaction transaction = openSession()) {
            transaction.delete("descriptor", "id=?", row);
            transaction.commit();
        }
        if (path != null && this.schema.database.queryLong("SELECT COUNT(*) FROM descriptor WHERE path=?", new Object[]{path}) == 0) {
            new File(path).delete();
        }
        return member == null ? null : member.getConversation();
    }

    /**
     * The loaded conversation object that holds the conversation.
     */
    public synchronized MemberConversation findMember(ConversationEvent conversation) {

        for (Object object : loadedMembers()) {
            MemberConversation member = (MemberConversation) object;
            if (member.getConversation() == conversation) {
                return member;
            }
        }
        // A contact's conversation is loaded as its own member on first use (once: the method holds the store).
        if (conversation instanceof ContactConversation) {
            ContactMember member = new ContactMember((ContactConversation) conversation);
            this.schema.registerObject(member);
            return member;
        }
        return null;
    }

    /**
     * The loaded conversation object that holds the descriptor.
     */
    public MemberConversation findMember(Descriptor descriptor) {

        String subjectId = null;
        try (Cursor2 cursor = this.schema.database.rawQueryUnchecked("SELECT c.subjectId FROM conversation AS c INNER JOIN descriptor AS d ON d.cid = c.id WHERE d.id=?", new String[]{Long.toString(descriptor.id.id)})) {
            if (cursor.moveToFirst()) {
                subjectId = cursor.getString(0);
            }
        }
        if (subjectId == null) {
            return null;
        }
        for (Object object : loadedMembers()) {
            MemberConversation member = (MemberConversation) object;
            ConversationEvent conversation = member.getConversation();
            if (conversation != null && subjectId.equals(String.valueOf(conversation.getSubjectId()))) {
                return member;
            }
        }
        // A contact's conversation whose member is not loaded yet is loaded as its own member.
        ConversationEvent conversation = findConversation(UUID.fromString(subjectId));
        return conversation == null ? null : findMember(conversation);
    }

    /**
     * Keeps the operation so that it is sent again after a restart.
     */
    public void add(PendingOperation operation) {

        try (Transaction transaction = openSession()) {
            ContentValues values = new ContentValues();
            long id = transaction.allocateId(12);
            values.put("id", id);
            values.put("cid", operation.recipient.id);
            values.put("type", operation.type.getCategory());
            values.put("descriptor", operation.sourceId);
            values.put("creationDate", operation.timestamp);
            transaction.insert("operation", values);
            transaction.commit();
            operation.sequenceNumber = id;
        }
    }

    /**
     * The row id of the subject's conversation, or -1.
     */
    public long conversationRow(UUID subjectId) {

        Long id = this.schema.database.queryLong("SELECT id FROM conversation WHERE subjectId=?", new Object[]{subjectId.toString()});
        return id == null ? -1 : id;
    }

    private ArrayList loadedMembers() {

        ArrayList members = new ArrayList();
        synchronized (this.schema) {
            for (Object object : this.schema.objects.values()) {
                if (object instanceof MemberConversation) {
                    members.add(object);
                }
            }
        }
        return members;
    }

    /**
     * The annotation kind stored for a reaction type.
     */
    public static int getAnnotationKind(ReactionType reactionType) {
        return reactionType.ordinal();
    }

    /**
     * The loaded conversation with this row id, or null.
     */
    public ConversationEvent loadConversation(long conversationId) {

        for (Object object : loadedMembers()) {
            MemberConversation member = (MemberConversation) object;
            if (member.conversationId.id == conversationId) {
                return member.getConversation();
            }
        }
        // A contact's conversation whose member is not loaded yet.
        for (ContactConversation conversation : this.contactConversations.values()) {
            if (conversation.databaseId.id == conversationId) {
                return conversation;
            }
        }
        return null;
    }

    /**
     * The loaded members that hold this conversation.
     */
    public ArrayList listMembers(ConversationEvent conversation) {

        ArrayList members = new ArrayList();
        for (Object object : loadedMembers()) {
            if (((MemberConversation) object).getConversation() == conversation) {
                members.add(object);
            }
        }
        return members;
    }

    /**
     * The descriptor's annotations changed: it takes the reactions (LIKE) of every originator anew.
     */
    public void onAnnotationsChanged(Descriptor descriptor) {
        descriptor.annotations = new ArrayList<>();
        for (Object marks : listAnnotations(descriptor.descriptorId).values()) {
            for (org.evroren.evroren.ConversationService.DescriptorAnnotation mark : (ArrayList<org.evroren.evroren.ConversationService.DescriptorAnnotation>) marks) {
                if (mark.type == org.evroren.evroren.ConversationService.AnnotationType.LIKE) {
                    descriptor.annotations.add(new AnnotationEntry(ReactionType.LIKE, mark.value));
                }
            }
        }
    }

    /**
     * Sets our own annotation of the kind on the descriptor (peer null); false when it already had this value.
     */
    public boolean setAnnotation(Descriptor descriptor, UUID peer, ReactionType reactionType, long value) {

        String[] args = {Long.toString(descriptor.conversationId), Long.toString(descriptor.descriptorId.id), Integer.toString(getAnnotationKind(reactionType))};
        try (Transaction transaction = openSession()) {
            Long current = this.schema.database.queryLong("SELECT value FROM annotation WHERE cid=? AND descriptor=? AND peerTwincodeOutbound IS NULL AND kind=?", args);
            if (current != null && current == value) {
                return false;
            }
            transaction.delete("annotation", "cid=? AND descriptor=? AND peerTwincodeOutbound IS NULL AND kind=?", args);
            ContentValues values = new ContentValues();
            values.put("cid", descriptor.conversationId);
            values.put("descriptor", descriptor.descriptorId.id);
            values.put("kind", getAnnotationKind(reactionType));
            values.put("value", value);
            values.put("creationDate", System.currentTimeMillis());
            values.putNull("peerTwincodeOutbound");
            transaction.insert("annotation", values);
            transaction.commit();
            onAnnotationsChanged(descriptor);
            return true;
        } catch (Exception exception) {
            this.reporter.onDatabaseException(exception);
            return false;
        }
    }

    /**
     * Writes the descriptor's read and update dates back to its row.
     */
    public void updateDescriptor(Descriptor descriptor) {

        try (Transaction transaction = openSession()) {
            ContentValues values = new ContentValues();
            values.put("readDate", descriptor.readTime);
            values.put("updateDate", descriptor.updatedTimestamp);
            transaction.update("descriptor", values, "id=?", new String[]{Long.toString(descriptor.descriptorId.id)});
            transaction.commit();
        }
    }

    /**
     * Writes the descriptor's send and receive dates (sentTime, receivedTime) back to its row.
     */
    public void save(Descriptor descriptor) {

        try (Transaction transaction = openSession()) {
            ContentValues values = new ContentValues();
            values.put("sendDate", descriptor.sentTime);
            values.put("receiveDate", descriptor.receivedTime);
            transaction.update("descriptor", values, "id=?", new String[]{Long.toString(descriptor.id.id)});
            transaction.commit();
        }
    }

    /**
     * Writes the dates that the peer's answers set (receive, read, update, peer delete) back to
     * the descriptor's row.
     */
    public void updateRecord(Descriptor descriptor) {

        try (Transaction transaction = openSession()) {
            ContentValues values = new ContentValues();
            values.put("receiveDate", descriptor.receivedTime);
            values.put("readDate", descriptor.readTime);
            values.put("updateDate", descriptor.updatedTimestamp);
            values.put("peerDeleteDate", descriptor.revokedTime);
            transaction.update("descriptor", values, "id=?", new String[]{Long.toString(descriptor.id.id)});
            transaction.commit();
        }
    }

    /**
     * Writes the operation's kind and descriptor back to its row, as the operation goes on.
     */
    public void updateOperation(PendingOperation operation) {

        try (Transaction transaction = openSession()) {
            ContentValues values = new ContentValues();
            values.put("type", operation.type.getCategory());
            values.put("descriptor", operation.sourceId);
            transaction.update("operation", values, "id=?", new String[]{Long.toString(operation.sequenceNumber)});
            transaction.commit();
        }
    }

    /**
     * Deletes the conversation's descriptors of the twincode whose sequence is before the given
     * one; gives their ids.
     */
    public ArrayList<DescriptorId> deleteBefore(ConversationEvent conversation, UUID twincodeId, long sequenceId) {

        ArrayList<DescriptorId> ids = new ArrayList<>();
        try (Cursor2 cursor = this.schema.database.rawQueryUnchecked("SELECT id, sequenceId FROM descriptor WHERE cid=? AND twincodeOutbound=? AND sequenceId<?",
                new String[]{Long.toString(conversationRow(conversation.getSubjectId())), String.valueOf(twincodeRow(twincodeId)), Long.toString(sequenceId)})) {
            while (cursor.moveToNext()) {
                ids.add(new DescriptorId(cursor.getLong(0), twincodeId, cursor.getLong(1)));
            }
        }
        for (DescriptorId id : ids) {
            deleteDescriptor(id);
        }
        return ids;
    }

    /**
     * Sets one date of the descriptor, chosen by kind in the order of its row (creation, send,
     * receive, read, update, peer delete, delete); null when there is no such descriptor.
     */
    public Descriptor updateTimestamp(DescriptorId descriptorId, long timestamp, int kind) {

        String[] columns = {"creationDate", "sendDate", "receiveDate", "readDate", "updateDate", "peerDeleteDate", "deleteDate"};
        try (Transaction transaction = openSession()) {
            ContentValues values = new ContentValues();
            values.put(columns[kind], timestamp);
            if (transaction.update("descriptor", values, "id=?", new String[]{Long.toString(descriptorId.id)}) == 0) {
                return null;
            }
            transaction.commit();
        }
        return findById(descriptorId);
    }

    /**
     * Copies the descriptor's row into the conversation as a new descriptor of ours; null when
     * there is no such conversation or descriptor. Without allowCopy the copy can't be copied on.
     */
    public Descriptor copyDescriptor(ConversationEvent conversation, Descriptor descriptor, boolean allowCopy) {

        long cid = conversationRow(conversation.getSubjectId());
        if (cid < 0) {
            return null;
        }
        DescriptorId descriptorId;
        try (Transaction transaction = openSession(); Cursor2 cursor = this.schema.database.rawQueryUnchecked("SELECT descriptorType, content, path, flags, expireTimeout FROM descriptor WHERE id=?", new String[]{Long.toString(descriptor.descriptorId.id)})) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            long id = transaction.allocateId(8);
            descriptorId = new DescriptorId(id, conversation.getTwincodeOutboundId(), id);
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("cid", cid);
            values.put("twincodeOutbound", twincodeRow(conversation.getTwincodeOutboundId()));
            values.put("sequenceId", id);
            values.put("descriptorType", cursor.getInt(0));
            values.put("content", cursor.getString(1));
            values.put("path", cursor.getString(2));
            values.put("flags", allowCopy ? cursor.getInt(3) : cursor.getInt(3) & ~1);
            values.put("creationDate", System.currentTimeMillis());
            values.put("expireTimeout", cursor.getLong(4));
            transaction.insert("descriptor", values);
            transaction.commit();
        }
        return findById(descriptorId);
    }

    /**
     * Adds a message of ours to the conversation, linked to the one it replies to; null when the
     * conversation has no row.
     */
    public Descriptor createMessage(ConversationEvent conversation, DescriptorId replyTo, String message, boolean allowCopy, long expireTimeout) {

        long cid = conversationRow(conversation.getSubjectId());
        if (cid < 0) {
            return null;
        }
        DescriptorId descriptorId;
        try (Transaction transaction = openSession()) {
            long id = transaction.allocateId(8);
            descriptorId = new DescriptorId(id, conversation.getTwincodeOutboundId(), id);
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("cid", cid);
            values.put("twincodeOutbound", twincodeRow(conversation.getTwincodeOutboundId()));
            values.put("sequenceId", id);
            values.put("descriptorType", DescriptorType.OBJECT_DESCRIPTOR.ordinal());
            values.put("content", message);
            values.put("replyTo", replyTo == null ? null : replyTo.id);
            values.put("flags", allowCopy ? 1 : 0);
            values.put("creationDate", System.currentTimeMillis());
            values.put("expireTimeout", expireTimeout);
            transaction.insert("descriptor", values);
            transaction.commit();
        }
        return findById(descriptorId);
    }

    /** A call descriptor's flags: a video call, the peer's call, answered. */
    private static final int CALL_VIDEO = 2;
    private static final int CALL_INCOMING = 4;
    private static final int CALL_ACCEPTED = 8;

    /**
     * Keeps a call in the subject's conversation (its row is made first when it has none) as a
     * call descriptor of the calling side's twincode; gives its id.
     */
    public DescriptorId createCall(UUID subjectId, UUID twincodeOutboundId, boolean video, boolean incoming) {

        getConversation(subjectId);
        try (Transaction transaction = openSession()) {
            long id = transaction.allocateId(8);
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("cid", conversationRow(subjectId));
            values.put("twincodeOutbound", twincodeRow(twincodeOutboundId));
            // The peer's call takes a number of ours below his own numbers, which his messages take.
            values.put("sequenceId", incoming ? -id : id);
            values.put("descriptorType", DescriptorType.CALL_DESCRIPTOR.ordinal());
            values.put("flags", (video ? CALL_VIDEO : 0) | (incoming ? CALL_INCOMING : 0));
            values.put("creationDate", System.currentTimeMillis());
            // The peer's call is received as it comes, as the peer's messages are (isDisplayable shows it).
            values.put("receiveDate", incoming ? values.getAsLong("creationDate") : 0L);
            transaction.insert("descriptor", values);
            transaction.commit();
            return new DescriptorId(id, twincodeOutboundId, values.getAsLong("sequenceId"));
        }
    }

    /**
     * The call was answered; with a reason, it ended after lasting duration ms (kept as the row's
     * value, the reason as its content).
     */
    public void updateCall(DescriptorId descriptorId, boolean accepted, long duration, ResultCode terminateReason) {

        try (Transaction transaction = openSession(); Cursor2 cursor = this.schema.database.rawQueryUnchecked("SELECT flags FROM descriptor WHERE id=?", new String[]{Long.toString(descriptorId.id)})) {
            if (!cursor.moveToFirst()) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put("flags", cursor.getInt(0) | (accepted ? CALL_ACCEPTED : 0));
            values.put("value", duration);
            values.put("content", terminateReason == null ? null : terminateReason.name());
            values.put("updateDate", System.currentTimeMillis());
            transaction.update("descriptor", values, "id=?", new String[]{Long.toString(descriptorId.id)});
            transaction.commit();
        }
    }

    /** The database and the error reporter, as the export reads them. */
    public final DatabaseConnection database = this.schema;
    public final ErrorHandler errorHandler = this.reporter;

    /**
     * The loaded conversation of the contact or group, or null when it has none: none is made.
     */
    public ConversationEvent getExistingConversation(ContactEntry subject) {
        return findConversation(subject.getId());
    }

    /**
     * The loaded conversations that pass the filter: of its owner's subject when it names one,
     * with its twincode as our side when it names one.
     */
    public ArrayList listObjects(ProtocolHelper filter) {

        ContactEntry owner = (ContactEntry) filter.target;
        Connection2 twincode = (Connection2) filter.extra;
        ArrayList result = new ArrayList();
        for (Object object : loadedMembers()) {
            ConversationEvent conversation = ((MemberConversation) object).getConversation();
            if (conversation == null || result.contains(conversation)
                    || (owner != null && !owner.getId().equals(conversation.getSubjectId()))
                    || (twincode != null && !twincode.twincodeId.equals(conversation.getTwincodeOutboundId()))) {
                continue;
            }
            result.add(conversation);
        }
        return result;
    }

    public ArrayList query(ProtocolHelper filter) {
        return listObjects(filter);
    }

    /**
     * Gives a new descriptor of ours its id, sequence and time, has the factory make it and keeps
     * its row; null when the conversation has no row.
     */
    public Descriptor resolve(ConversationEvent conversation, DescriptorFactory factory) {

        long cid = conversationRow(conversation.getSubjectId());
        if (cid < 0) {
            return null;
        }
        try (Transaction transaction = openSession()) {
            long id = transaction.allocateId(8);
            long now = System.currentTimeMillis();
            Descriptor descriptor = factory.create(id, id, now);
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("cid", cid);
            values.put("twincodeOutbound", twincodeRow(conversation.getTwincodeOutboundId()));
            values.put("sequenceId", id);
            values.put("descriptorType", (descriptor instanceof ShareDescriptor ? DescriptorType.NAMED_FILE_DESCRIPTOR
                    : descriptor instanceof GeolocationDescriptor ? DescriptorType.GEOLOCATION_DESCRIPTOR
                    : descriptor instanceof PollData ? DescriptorType.POLL_DESCRIPTOR : DescriptorType.OBJECT_DESCRIPTOR).ordinal());
            values.put("content", descriptor instanceof PollData ? pollContent((PollData) descriptor) : descriptor.getDescription());
            values.put("flags", descriptor.getFlags());
            values.put("creationDate", now);
            values.put("expireTimeout", descriptor.expireTimeout);
            GroupStore.writeInvitation(values, descriptor);
            transaction.insert("descriptor", values);
            transaction.commit();
            descriptor.conversationId = cid;
            return descriptor;
        } catch (Exception exception) {
            this.reporter.onDatabaseException(exception);
            return null;
        }
    }

    /**
     * The descriptor's annotations by originator (null for ours): marks as their kind, reactions
     * as LIKE with the reaction as value.
     */
    public java.util.HashMap listAnnotations(DescriptorId descriptorId) {

        java.util.HashMap result = new java.util.HashMap();
        Descriptor descriptor = findById(descriptorId);
        if (descriptor == null) {
            return result;
        }
        String[] args = {Long.toString(descriptor.conversationId), Long.toString(descriptor.descriptorId.id)};
        try (Cursor2 cursor = this.schema.database.rawQueryUnchecked("SELECT peerTwincodeOutbound, kind, value FROM annotation WHERE cid=? AND descriptor=?", args)) {
            while (cursor.moveToNext()) {
                String peer = cursor.getString(0);
                int kind = cursor.getInt(1);
                org.evroren.evroren.ConversationService.AnnotationType type = kind <= ReactionType.POLL.ordinal() ? org.evroren.evroren.ConversationService.AnnotationType.values()[kind] : org.evroren.evroren.ConversationService.AnnotationType.LIKE;
                long value = kind <= ReactionType.POLL.ordinal() ? cursor.getLong(2) : kind;
                UUID originator = peer == null ? null : UUID.fromString(peer);
                ArrayList list = (ArrayList) result.get(originator);
                if (list == null) {
                    list = new ArrayList();
                    result.put(originator, list);
                }
                list.add(new org.evroren.evroren.ConversationService.DescriptorAnnotation(type, value));
            }
        } catch (Exception exception) {
            this.reporter.onDatabaseException(exception);
        }
        return result;
    }

    /**
     * Sets or clears the descriptor's selected flag (bit 16 of its flags; 1 to 8 hold the others).
     */
    public void setSelected(DescriptorId descriptorId, boolean selected) {

        String[] args = {Long.toString(descriptorId.id)};
        try (Transaction transaction = openSession(); Cursor2 cursor = this.schema.database.rawQueryUnchecked("SELECT flags FROM descriptor WHERE id=?", args)) {
            if (!cursor.moveToFirst()) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put("flags", selected ? cursor.getInt(0) | 16 : cursor.getInt(0) & ~16);
            transaction.update("descriptor", values, "id=?", args);
            transaction.commit();
        } catch (Exception exception) {
            this.reporter.onDatabaseException(exception);
        }
    }

    /**
     * The peer of the conversation now answers on this twincode.
     */
    public void updatePeerTwincode(ConversationEvent conversation, Connection2 peerTwincode) {

        MemberConversation member = findMember(conversation);
        if (member != null) {
            member.current = peerTwincode;
        }
    }

    /**
     * The descriptors that the query selects (its first columns: id, cid, sequenceId,
     * twincodeOutbound), at most limit; kinds, when given, keeps only those kinds.
     */
    public ArrayList<CacheEntry> queryDescriptors(QueryBuilder query, ExportFile[] kinds, int limit) {

        ArrayList<DescriptorId> ids = new ArrayList<>();
        try (Cursor2 cursor = this.schema.database.rawQueryUnchecked(query.target.toString(), (String[]) query.values.toArray(new String[0]))) {
            while (cursor.moveToNext() && ids.size() < limit) {
                ids.add(new DescriptorId(cursor.getLong(0), twincodeOf(this.schema.database, cursor, 3), cursor.getLong(2)));
            }
        }
        ArrayList<CacheEntry> descriptors = new ArrayList<>();
        for (DescriptorId id : ids) {
            Descriptor descriptor = findById(id);
            if (descriptor != null && (kinds == null || java.util.Arrays.asList(kinds).contains(descriptor.getType()))) {
                descriptors.add(descriptor);
            }
        }
        return descriptors;
    }

    /**
     * A new pairing gave the contact's conversation another peer twincode; the conversation keeps
     * it in memory, its row has no column for it.
     */
    public void updatePeerTwincode(ContactConversation conversation, Connection2 peerTwincode) {
        conversation.peerTwincodeOutbound = peerTwincode;
    }

    /**
     * The loaded conversation object of the conversation row, or null when it isn't loaded.
     */
    public MemberConversation findObject(long conversationId) {

        for (Object object : loadedMembers()) {
            MemberConversation member = (MemberConversation) object;
            if (member.conversationId != null && member.conversationId.id == conversationId) {
                return member;
            }
        }
        return null;
    }

    /**
     * The loaded conversations that talk through our twincode take the peer twincode (none when
     * null).
     */
    public void set(Connection2 peerTwincode, UUID twincodeId) {

        for (Object object : loadedMembers()) {
            MemberConversation member = (MemberConversation) object;
            if (twincodeId.toString().equals(member.getSourceId())) {
                member.current = peerTwincode;
            }
        }
    }

    /**
     * Keeps a descriptor that the peer sent, under its sender's twincode and sequence, received at
     * the given time; null when the conversation has no row.
     */
    public Descriptor savePeerDescriptor(ConversationEvent conversation, Descriptor descriptor, long receiveDate) {

        long cid = conversationRow(conversation.getSubjectId());
        if (cid < 0) {
            return null;
        }
        Descriptor replyTo = descriptor.replyToId == null ? null : findById(descriptor.replyToId);
        long id;
        try (Transaction transaction = openSession()) {
            id = transaction.allocateId(8);
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("cid", cid);
            values.put("twincodeOutbound", twincodeRow(descriptor.id.twincodeId));
            values.put("sequenceId", descriptor.id.sequenceId);
            values.put("descriptorType", DescriptorType.valueOf(descriptor.getType().name()).ordinal());
            // A file's row keeps its name as content, as findById reads it back.
            values.put("content", descriptor instanceof PollData ? pollContent((PollData) descriptor) : descriptor instanceof NamedFileDescriptor ? ((NamedFileDescriptor) descriptor).name : descriptor.getDescription());
            values.put("replyTo", replyTo == null ? null : replyTo.descriptorId.id);
            values.put("flags", descriptor.getFlags());
            values.put("creationDate", descriptor.createdTime);
            values.put("sendDate", descriptor.sendDate);
            values.put("receiveDate", receiveDate);
            values.put("expireTimeout", descriptor.expireTimeout);
            values.put("path", descriptor instanceof MediaDescriptor ? ((MediaDescriptor) descriptor).path : null);
            // A video's or a voice message's row keeps its length, as a call's does.
            if (descriptor instanceof VideoDescriptor) {
                values.put("value", ((VideoDescriptor) descriptor).duration);
            } else if (descriptor instanceof AudioDescriptor) {
                values.put("value", ((AudioDescriptor) descriptor).duration);
            } else if (descriptor instanceof MediaDescriptor) {
                values.put("value", ((MediaDescriptor) descriptor).length);
            }
            GroupStore.writeInvitation(values, descriptor);
            transaction.insert("descriptor", values);
            transaction.commit();
        }
        return findById(new DescriptorId(id, descriptor.id.twincodeId, descriptor.id.sequenceId));
    }

    /**
     * The conversation with a peer of the row, or null when the row holds none.
     */
    public Conversation findConversation(long conversationId) {

        ConversationEvent conversation = loadConversation(conversationId);
        return conversation instanceof Conversation ? (Conversation) conversation : null;
    }

    /** The contacts' conversations loaded so far, by contact id. */
    private final java.util.Map<UUID, ContactConversation> contactConversations = new java.util.concurrent.ConcurrentHashMap<>();
}
