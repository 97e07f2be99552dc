/*
 * Reads one serialized record from a ProtocolHelper and either compares it with local state
 * (checkRestore) or writes it into local storage (restore). The byte type picks both the record
 * layout and the serializer class the context is cast to: 0 a secured account configuration, 1 an
 * image, 2 a repository object, and any other value an outbound twincode with an optional key
 * block. checkRestore answers with a RestoreMatch, holding the local object and a needs-update
 * flag, or with a RestoreMissing naming the id and kind. Both methods read fields in stream order,
 * so fields a branch does not use are still read and dropped.
 */
package unnamed;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import org.evroren.evroren.core.account.AccountServiceImpl;

public final class RestoreSerializer implements StateRestorer {

    /**
     * Selects the branch in both methods. It must agree with the runtime class of context, or the
     * cast in that branch throws ClassCastException.
     */
    public final byte type;

    public final StateSerializer context;

    public RestoreSerializer(StateSerializer context, byte type) {

        this.type = type;

        this.context = context;
    }

    /**
     * Consumes one record of the layout chosen by type and stores it. With restoreMissingObjects
     * true, an existing local copy is reused or updated; with it false, a new copy is created, and
     * a failed creation goes to MultiModeAdapter.throwCheckedWithMessage. Returns the stored
     * object, or null where a branch gives up without that call.
     */
    @Override
    public final Object
    restore(ProtocolHelper outS, boolean restoreMissingObjects) throws CodecException {

        final StateSerializer context = this.context;
        final byte type = this.type;
        switch (type) {
            case 0: {
                // The buffer's backing array becomes the secret value of the loaded configuration
                // object; only its value field is replaced here.
                ByteBuffer secureKey = outS.readByteBuffer();
                AccountSecuredConfiguration configuration = ((AccountSecuredConfigurationSerializer) context).configurationService.readSecuredValue("AccountServiceSecuredConfiguration");
                configuration.value = secureKey.array();
                return configuration;
            }
            case 1: {
                ImageSerializer imageSerializer = (ImageSerializer) context;
                File dir = imageSerializer.directory;
                ImageServiceImpl imageService = imageSerializer.imageService;
                // Created before the temporary file is written below, since FileOutputStream
                // cannot open a file in a directory that does not exist.
                dir.mkdirs();
                // Record layout: image id, kind as a varint, thumbnail bytes, full image bytes.
                // checkRestore reads the same order.
                UUID imageId = outS.readUUID();
                ImageKind kind = ImageSerializer.toImageKind(outS.readVarInt());
                byte[] thumbnail = outS.readBytes();
                byte[] data = outS.readBytes();
                // When the flag is set and the image is already known, the stored entry is
                // returned and nothing is written. The record has already been fully read at this
                // point, so the stream stays aligned.
                if (restoreMissingObjects) {
                    ConversationItemRef existing = imageService.findImageId(imageId);
                    if (existing != null) {
                        return imageService.imageStore.loadImage(existing);
                    }
                }
                Bitmap thumbnailBitmap;
                // A null or zero-length thumbnail leaves the bitmap null. That case is logged
                // below, and the image record is then created without thumbnail data.
                if (thumbnail != null && thumbnail.length > 0) {
                    thumbnailBitmap = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);
                } else {
                    thumbnailBitmap = null;
                }
                File tmpFile;
                if (data != null && data.length > 0) {
                    // The full image bytes go first to <id>.img in the serializer's directory; the
                    // resized copy is made from this file further down.
                    tmpFile = new File(dir, imageId + ".img");
                    try (FileOutputStream fos = new FileOutputStream(tmpFile)) {
                        fos.write(data, 0, data.length);
                    } catch (IOException exception) {
                        // A write failure aborts the restore as a CodecException, so no record is
                        // created without a file.
                        throw new CodecException(exception);
                    }
                } else {
                    Log.w("ImageHandler", "no full size image found for image " + imageId);
                    tmpFile = null;
                }
                if (thumbnailBitmap == null) {
                    Log.w("ImageHandler", "no thumbnail found for image " + imageId);
                }
                boolean localImage = kind == ImageKind.LOCALE;
                // The decoded thumbnail is re-encoded by ModeSwitch.encodeBitmap, so the stored
                // bytes can differ from the serialized ones.
                byte[] thumbnailData = thumbnailBitmap != null ? ModeSwitch.encodeBitmap(thumbnailBitmap) : null;
                // The record is created before the file copy. If the copy fails below, imageRef is
                // dropped and the restore is reported as failed; this method does not remove the
                // created record.
                ConversationItemRef imageRef = imageService.imageStore.createImage(imageId, localImage, thumbnailData, new byte[0], 0L, 0L);
                if (imageRef != null && tmpFile != null) {
                    // Local images go under localImageDirectory as <id>.img, all others under
                    // imageDirectory as <id>-normal.jpg.
                    File localFile = localImage ? new File(imageService.localImageDirectory, imageId + ".img") : new File(imageService.imageDirectory, imageId + "-normal.jpg");
                    if (localFile.getParentFile() != null && !localFile.getParentFile().exists()) {
                        localFile.getParentFile().mkdirs();
                    }
                    try {
                        // The copy is bounded to 2048 by 2048. The temporary file is deleted only
                        // after a successful copy, so it stays on disk when copying throws.
                        ModeSwitch.copyResized(tmpFile, localFile, 2048, 2048, true);
                        tmpFile.delete();
                    } catch (Exception exception2) {
                        imageRef = null;
                    }
                }
                // Success means the record can be read back. A record that cannot be loaded, and a
                // failed create or copy, both go to throwCheckedWithMessage with different
                // messages.
                if (imageRef != null) {
                    LoadState imageInfo = imageService.imageStore.loadImage(imageRef);
                    if (imageInfo != null) {
                        return imageInfo;
                    }
                    MultiModeAdapter.throwCheckedWithMessage(imageId, "no ImageInfo found in DB for image ");
                } else {
                    MultiModeAdapter.throwCheckedWithMessage(imageId, "could not restore local image ");
                }
                return null;
            }
            case 2: {
                RepositoryObjectSerializer repositorySerializer = (RepositoryObjectSerializer) context;
                // Record layout: schema id, object id, repository id, modification date, creation
                // date, attribute list. The creation date is read only to keep the stream aligned.
                UUID schemaId = outS.readUUID();
                long objectId = outS.readLong();
                UUID repositoryId = outS.readUUID();
                long modificationDate = outS.readLong();
                long creationDate = outS.readLong();
                List<AttributeNameValue> attributes3 = outS.readAttributeList(0);
                // A null attribute list is treated as empty, so the name and description lookups
                // below get an empty list rather than null.
                List<AttributeNameValue> attributes4 = attributes3 == null ? Collections.emptyList() : attributes3;
                // An unsupported schema is logged and yields null without reporting a failure,
                // whatever the flag.
                if (!repositorySerializer.schemaIds.contains(schemaId)) {
                    Log.w("RepositoryObjectHandler", "Restore not supported for objects with schema ID: " + schemaId);
                } else {
                    RepositoryService service = repositorySerializer.repositoryService;
                    ContactEntry contactEntry;
                    // Update path: the stored object gets its name and description from the
                    // incoming attributes. The serialized modification date is passed both to
                    // the update and to the save.
                    if (restoreMissingObjects) {
                        TwincodeRepository objectStore = service.store;
                        Participant factory = objectStore.getFactory(schemaId);
                        if (factory == null) {
                            Log.w("LocalRepositoryServ...", "No factory found for schemaId: " + schemaId);
                            contactEntry = null;
                        } else {
                            contactEntry = objectStore.loadObject(objectId, repositoryId, factory);
                            if (contactEntry == null) {
                                Log.w("LocalRepositoryServ...", "Object not found for ID: " + objectId);
                            } else {
                                String name = AttributeNameValue.getString("name", attributes4);
                                String description = AttributeNameValue.getString("description", attributes4);
                                factory.factory.updateAttributes(contactEntry, name, description, attributes4, modificationDate);
                                ErrorCode errorCode = objectStore.saveObject(contactEntry, modificationDate);
                                if (errorCode != ErrorCode.SUCCESS) {
                                    Log.w("LocalRepositoryServ...", "Cannot save restored object " + repositoryId + ": " + errorCode);
                                    contactEntry = null;
                                }
                            }
                        }
                    } else {
                        TwincodeRepository objectStore = service.store;
                        Participant factory2 = objectStore.getFactory(schemaId);
                        if (factory2 == null) {
                            Log.w("LocalRepositoryServ...", "No factory found for schemaId: " + schemaId);
                            contactEntry = null;
                        } else {
                            // The creation path stamps the insert with the current time next to
                            // the serialized modification date. Everything runs in one
                            // transaction, which is committed before the object is cached on the
                            // connection.
                            long timestamp = System.currentTimeMillis();
                            try (Transaction transaction = objectStore.newTransaction()) {
                                TableRowId id = new TableRowId(factory2, objectId);
                                contactEntry = factory2.factory.createFromAttributes(new FactoryProvider(factory2, transaction, (byte) 24), id, repositoryId, null, modificationDate, attributes4);
                                TwincodeRepository.insertObject(transaction, contactEntry, modificationDate, timestamp, null);
                                transaction.commit();
                                objectStore.connection.putObject(contactEntry);
                            } catch (Exception exception) {
                                // Any failure while building, inserting or committing is handed to
                                // the store's error handler and becomes a null result.
                                objectStore.errorHandler.handleException(exception);
                                contactEntry = null;
                            }
                        }
                    }
                    // Each restored object is recorded by its owner's identity id.
                    if (contactEntry != null) {
                        repositorySerializer.markRestored(contactEntry.getOwner().identity.getId());
                        return contactEntry;
                    }
                    // Only a failed creation is reported; a failed update returns null after its
                    // log line.
                    if (!restoreMissingObjects) {
                        MultiModeAdapter.throwCheckedWithMessage(repositoryId, "could not restore object ");
                    }
                }
                return null;
            }
            default: {
                TwincodeKeysSerializer keysSerializer = (TwincodeKeysSerializer) context;
                Connection2 exists;
                // With the flag set, the record only serves to update an existing twincode. The
                // leading id, the second long, the flags varint and the whole optional key block
                // are read and dropped.
                if (restoreMissingObjects) {
                    outS.readLong();
                    UUID twincodeId = outS.readUUID();
                    outS.readLong();
                    long modificationDate = outS.readLong();
                    ArrayList<AttributeNameValue> attributes = outS.readAttributeList(0);
                    outS.readVarInt();
                    if (outS.readBoolean()) {
                        outS.readByteBuffer().array();
                        outS.readBytes();
                        outS.readLong();
                        outS.readLong();
                        outS.readVarInt();
                    }
                    ConversationService service = keysSerializer.conversationService;
                    // The repository is not queried until the service is ready. Before that the
                    // twincode counts as absent, and null is returned without a failure report.
                    if (!service.ready) {
                        exists = null;
                    } else {
                        exists = service.twincodeRepository.loadTwincode(twincodeId);
                    }
                    if (exists != null) {
                        if (attributes != null) {
                            // Only modifiable twincodes are changed, but an existing one is
                            // returned either way.
                            if (exists.isModifiable()) {
                                // Collects the names of existing attributes that are absent from
                                // the incoming list. Example: existing a and b against incoming b
                                // and c give deleted [a], which is passed to mergeAttributes with
                                // the incoming list.
                                ArrayList<String> deletedAttributes = new ArrayList<>();
                                existing:
                                for (Object element : exists.getAttributes()) {
                                    AttributeNameValue existingAttribute = (AttributeNameValue) element;
                                    for (Object attribute : attributes) {
                                        AttributeNameValue pAttr = (AttributeNameValue) attribute;
                                        if (existingAttribute.name.equals(pAttr.name)) {
                                            continue existing;
                                        }
                                    }
                                    deletedAttributes.add(existingAttribute.name);
                                }
                                ConversationService service6 = keysSerializer.conversationService;
                                ArrayList<AttributeNameValue> attributes1 = exists.mergeAttributes(attributes, deletedAttributes);
                                // The twincode keeps its own flags; only the attributes and the
                                // modification date are written.
                                service6.twincodeRepository.updateTwincode(exists, attributes1, modificationDate, exists.getFlags());
                            }
                            return exists;
                        }
                        // An existing twincode that arrives with a null attribute list is logged
                        // and yields null.
                        Log.e("TwincodeOutboundHandler", "No attributes found for twincode" + twincodeId);
                    }
                } else {
                    // Baseline code that the key insert result is compared with further down.
                    ErrorCode resultCode = ErrorCode.SUCCESS;
                    long twincodeOutboundId = outS.readLong();
                    UUID twincodeId = outS.readUUID();
                    outS.readLong();
                    long modificationDate = outS.readLong();
                    ArrayList<AttributeNameValue> attributes = outS.readAttributeList(0);
                    // Bit 0 of the flags is always set on creation: stored flags 4 become 5, while
                    // 5 stays 5.
                    int twincodeFlags = outS.readVarInt() | 1;
                    TwincodeRepository repository = keysSerializer.cryptoService.evroren.dbContext.twincodeRepository;
                    try (Transaction transaction = repository.newTransaction()) {
                        DatabaseConnection databaseService = repository.service;
                        // An id that is already present raises the IllegalStateException below.
                        // The catch of this same try turns it into a null result, which leads to
                        // the creation failure report.
                        String[] params = {twincodeId.toString()};
                        if (databaseService.database.queryLong("SELECT twout.id FROM twincodeOutbound AS twout WHERE twout.twincodeId = ?",
                                params) != null) {
                            throw new IllegalStateException("Twincode " + twincodeId + " already exists in database");
                        }
                        TwincodeOutboundFactory factory = transaction.service.twincodeOutboundFactory;
                        TableRowId id = new TableRowId(factory, twincodeOutboundId);
                        AttributesInitializer initializer = new AttributesInitializer(transaction, attributes, (byte) 1);
                        // The twincode is created with the serialized modification date for both
                        // date arguments, and it is committed on its own before any key is
                        // written.
                        exists = (Connection2) factory.createTwincode(transaction, id, twincodeId, attributes, twincodeFlags, modificationDate, modificationDate, 3600000L, 0L, 0L, initializer);
                        transaction.commit();
                    } catch (Exception exception) {
                        repository.errorHandler.handleException(exception);
                        exists = null;
                    }
                    if (exists != null) {
                        // The key block follows the twincode fields in the stream and is read only
                        // after creation succeeded. When creation fails, throwCheckedWithMessage
                        // is reached with the block still unread.
                        if (outS.readBoolean()) {
                            byte[] signingKey = outS.readByteBuffer().array();
                            byte[] encryptionKey = outS.readBytes();
                            long creationDate = outS.readLong();
                            long keyModificationDate = outS.readLong();
                            int keyFlags = outS.readVarInt();
                            TwincodeRepository keyRepository = keysSerializer.cryptoService.evroren.dbContext.twincodeRepository;
                            ErrorCode keyErrorCode;
                            // Keys go into a second transaction, so a key failure below leaves the
                            // already committed twincode in place.
                            try (Transaction transaction = keyRepository.newTransaction()) {
                                ContentValues values = new ContentValues();
                                values.put("id", Long.valueOf(exists.databaseId.id));
                                values.put("signingKey", signingKey);
                                values.put("encryptionKey", encryptionKey);
                                values.put("flags", Integer.valueOf(keyFlags));
                                values.put("creationDate", Long.valueOf(creationDate));
                                values.put("modificationDate", Long.valueOf(keyModificationDate));
                                // A restored key row starts its nonce sequence at zero.
                                values.put("nonceSequence", Integer.valueOf(0));
                                transaction.insert("twincodeKeys", values);
                                transaction.commit();
                                keyErrorCode = resultCode;
                            } catch (Exception exception) {
                                // The error handler maps the exception to an ErrorCode. Any code
                                // other than SUCCESS aborts with a CodecException that names the
                                // twincode.
                                keyErrorCode = keyRepository.errorHandler.onDatabaseException(exception);
                            }
                            if (keyErrorCode != resultCode) {
                                throw new CodecException("Could not restore key for twincode " + twincodeId + ": " + keyErrorCode);
                            }
                        }
                        return exists;
                    }
                    MultiModeAdapter.throwCheckedWithMessage(twincodeId, "could not restore twincodeOutbound ");
                }
                return null;
            }
        }
    }

    /**
     * Reads one record with the same layout as restore and compares it with local state, without
     * the create, update or insert calls that restore makes.
     */
    @Override
    public final Object checkRestore(ProtocolHelper outS) {
        final StateSerializer context = this.context;
        final byte type = this.type;
        switch (type) {
            case 0: {
                AccountSecuredConfigurationSerializer accountSecuredConfigurationSerializer = (AccountSecuredConfigurationSerializer) context;
                AccountServiceImpl accountService = accountSecuredConfigurationSerializer.accountService;
                RestoreMatch match = null;
                // Without an account service the record is not read at all, and the error is
                // raised through throwIllegalState; null is returned only if that call returns.
                if (accountService != null) {
                    ByteBuffer secureKey = outS.readByteBuffer();
                    AccountSecuredConfiguration pojo = accountSecuredConfigurationSerializer.configurationService.readSecuredValue("AccountServiceSecuredConfiguration");
                    pojo.value = secureKey.array();
                    boolean unchanged = accountService.checkSecuredConfiguration(pojo);
                    // checkSecuredConfiguration reports whether the configuration is unchanged, so
                    // the needs-update flag is its negation.
                    match = new RestoreMatch(pojo, !unchanged);
                } else {
                    MultiModeAdapter.throwIllegalState("mAccountService is null");
                }
                return match;
            }
            case 1: {
                UUID imageId = outS.readUUID();
                ImageSerializer imageSerializer = (ImageSerializer) context;
                ImageKind kind = ImageSerializer.toImageKind(outS.readVarInt());
                byte[] thumbnail = outS.readBytes();
                // The full image bytes are skipped; only the kind and the thumbnail are compared.
                outS.readBytes();
                ImageServiceImpl imageService = imageSerializer.imageService;
                ConversationItemRef item = imageService.findImageId(imageId);
                if (item != null) {
                    LoadState imageInfo = imageService.imageStore.loadImage(item);
                    if (imageInfo != null) {
                        // Needs an update when the stored kind differs or the thumbnail bytes
                        // differ. Arrays.equals treats two nulls as equal, and null against an
                        // empty array as different.
                        boolean needUpdate = (ImageKind) imageInfo.tertiary != kind || !Arrays.equals((byte[]) imageInfo.secondary, thumbnail);
                        return new RestoreMatch(imageInfo, needUpdate);
                    }
                }
                // An unknown id and an entry with no loadable info both count as missing.
                return new RestoreMissing(imageId, LoadState.class);
            }
            case 2: {
                RepositoryObjectSerializer repositorySerializer = (RepositoryObjectSerializer) context;
                List<UUID> schemaIds = repositorySerializer.schemaIds;
                UUID schemaId = outS.readUUID();
                outS.readLong();
                UUID repositoryId = outS.readUUID();
                outS.readLong();
                outS.readLong();
                List<AttributeNameValue> attributes = outS.readAttributeList(0);
                if (attributes == null) {
                    attributes = Collections.emptyList();
                }
                if (schemaIds.contains(schemaId)) {
                    List<ContactEntry> objects = repositorySerializer.objects;
                    // The object list is fetched once per serializer and cached on it. Later
                    // records of this kind reuse the first listing, so they do not see objects
                    // created after it.
                    if (objects == null) {
                        objects = repositorySerializer.repositoryService.listObjects(schemaIds);
                        repositorySerializer.objects = objects;
                    }
                    ContactEntry existing = null;
                    // Linear search by repository id; the first match wins.
                    for (ContactEntry object : objects) {
                        if (object.getId().equals(repositoryId)) {
                            existing = object;
                            break;
                        }
                    }
                    if (existing == null) {
                        return new RestoreMissing(repositoryId, schemaId);
                    }
                    ArrayList localAttributes = existing.getAttributes(true);
                    // Needs an update when the counts differ, or when some local attribute has no
                    // equal in the incoming list, which makes retainAll shrink the set and return
                    // true. Example: local a,b against incoming a,b gives false; local a,x against
                    // incoming a,b removes x and gives true.
                    boolean update = localAttributes.size() != attributes.size() || new HashSet<>(localAttributes).retainAll(attributes);
                    return new RestoreMatch(existing, update);
                }
                // An unsupported schema is reported as missing rather than failing.
                Log.w("RepositoryObjectHandler", "Restore not supported for objects with schema ID: " + schemaId);
                return new RestoreMissing(repositoryId, schemaId);
            }
            default: {
                outS.readLong();
                UUID twincodeId = outS.readUUID();
                outS.readLong();
                outS.readLong();
                List<AttributeNameValue> attributes = outS.readAttributeList(0);
                if (attributes == null) {
                    attributes = Collections.emptyList();
                }
                outS.readVarInt();
                // The optional key block is read only to keep the stream aligned; keys take no
                // part in the comparison.
                if (outS.readBoolean()) {
                    outS.readByteBuffer().array();
                    outS.readBytes();
                    outS.readLong();
                    outS.readLong();
                    outS.readVarInt();
                }
                ConversationService service = ((TwincodeKeysSerializer) context).conversationService;
                Connection2 twincode = null;
                if (service.ready) {
                    twincode = service.twincodeRepository.loadTwincode(twincodeId);
                }
                Object result;
                if (twincode == null) {
                    result = new RestoreMissing(twincodeId, Connection2.class);
                } else {
                    // Only the avatar is collected locally. A ConversationItemRef is used
                    // directly, any other image id is resolved to its image's resource UUID, and
                    // an avatar whose image info cannot be loaded is left out.
                    ArrayList<AttributeNameValue> localAttributes = new ArrayList<>();
                    ImageRowId avatarId = twincode.avatarId;
                    if (avatarId != null) {
                        if (avatarId instanceof ConversationItemRef) {
                            localAttributes.add(new TwincodeAttribute("avatarId", (ConversationItemRef) avatarId));
                        } else {
                            ImageServiceImpl imageService = ((TwincodeKeysSerializer) context).cryptoService.evroren.imageService;
                            ImageRowId image = twincode.avatarId;
                            LoadState imageInfo = imageService.imageStore.loadImage(image);
                            if (imageInfo != null) {
                                localAttributes.add(new UuidAttribute("avatarId", (UUID) imageInfo.resource));
                            }
                        }
                    }
                    // The merged list is compared with the incoming attributes by the same
                    // count-and-retainAll test as branch 2.
                    List modifications = twincode.mergeAttributes(localAttributes, Collections.emptyList());
                    boolean needUpdate = modifications.size() != attributes.size() || new HashSet<>(modifications).retainAll(attributes);
                    result = new RestoreMatch(twincode, needUpdate);
                }
                return result;
            }
        }
    }
}
