package com.huawei.agconnect.cloud.database;

import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Date;

/**
 * All objects stored in CloudDB should inherit CloudDBZoneObject class.
 */
public abstract class CloudDBZoneObject {
    private static final String TAG = "CloudDBZoneObject";

    /**
     * Limit is 2 * 1024 * 1024 = 2097152 bytes, compared against the accumulated mObjectSize.
     */
    private static final int MAX_OBJECT_SIZE = 2 * 1024 * 1024; // 2M

    private final String entityName;

    private final String packageName;

    /**
     * Estimated encoded size: fixed widths for numbers, default-charset byte length for strings,
     * text and dates, and one per element for blobs. It is only meaningful right after
     * generateDataMap.
     */
    private long mObjectSize;

    /**
     * Written into slot fieldsLength + 1 of the data map, under the name naturalbase_version.
     */
    long mVersion;

    /**
     * Constructor that calls from sub class.
     *
     * @param objectType the object class which inherit CloudDBZoneObject
     */
    protected CloudDBZoneObject(Class<? extends CloudDBZoneObject> objectType) {
        this.entityName = ObjectAnnotationUtil.getObjectTypeName(objectType);
        this.packageName = objectType.getCanonicalName();
        // Stays 0 until setObjectVersion is called.
        this.mVersion = 0;
    }

    /**
     * Release the native object.
     *
     * @param nativeObjectHandle native object handle
     */
    static void releaseNativeObject(long nativeObjectHandle) {
        nativeDestroy(nativeObjectHandle);
    }

    private long createNativeObject() {
        // Passes the size accumulated by the field loop, so this must run after that loop. A zero
        // handle means the native side failed.
        long nativeObjectHandle = nativeCreate(this.entityName, this.packageName, this.mObjectSize);
        if (nativeObjectHandle == 0) {
            throw new IllegalStateException("Create native object failed.");
        }
        return nativeObjectHandle;
    }

    /**
     * Get the object type name of this object.
     *
     * @return object type name
     */
    public String getObjectTypeName() {
        return entityName;
    }

    /**
     * Get the object size which is calculated at generating data map of an object.
     *
     * @return object size
     */
    long getObjectSize() {
        return this.mObjectSize;
    }

    /**
     * Set the version of this object.
     *
     * @param version the version of this object
     */
    void setObjectVersion(long version) {
        this.mVersion = version;
    }

    /**
     * Get the package name of object that inherit CloudDBZoneObject.
     *
     * @return package name
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * Generate data map for storing data.
     * All declared fields are stored starting at position 1, position 0 is the row id,
     * and the default field names are appended after the declared fields.
     *
     * @param element this object
     *
     * @return native object handle
     */
    long generateDataMap(CloudDBZoneObject element) throws IllegalArgumentException {
        // get all fields of sub class that inherits CloudDBZoneObject
        Field[] fields = element.getClass().getDeclaredFields();
        // For 3 declared fields, capacity is 13: slot 0 is rowid, 1..3 are the fields, and 4..12
        // are the nine default names.
        int fieldsLength = fields.length;
        // size of all fields plus default fields (row id and 9 default names)
        int capacity = fieldsLength + 10;
        // create empty map for storing all object field names and values of a object
        ObjectData objectData = new ObjectData(capacity);
        // default fields names
        String[] names = new String[capacity];
        // Only the name is set for slot 0. No value is put there by this method.
        names[0] = "rowid";
        // reset object size before accumulating field sizes
        this.mObjectSize = 0;
        try {
            //all of stored object metadata field is start with 1.
            for (int i = 1; i <= fieldsLength; i++) {
                // Slots are 1-based because slot 0 is rowid, so field i sits at fields[i - 1].
                Field field = fields[i - 1];
                CloudDBFieldValidator.makeAccessible(field);
                names[i] = ObjectAnnotationUtil.getFieldName(field);
                try {
                    // If the field cannot be read, the failure is only logged. The slot keeps its
                    // name but gets no value.
                    Object object = field.get(element);
                    Type type = field.getGenericType();
                    // May throw IllegalArgumentException: a string over 200 chars, or a
                    // NumberFormatException from parsing, which is a subclass.
                    assignObjectData(i, type, object, objectData);
                } catch (IllegalAccessException exception) {
                    Log.w(TAG, "generateDataMap: " + exception.getMessage());
                }
            }
            // Checked once after all fields are encoded, and before any native object exists. A
            // failing object therefore never reaches nativeCreate.
            checkObjectSizeValidate();
        } catch (IllegalArgumentException exception) {
            // Releases the partly filled data map before rethrowing, so the failure does not leave
            // its storage behind.
            objectData.destroy();
            throw exception;
        }

        // Only the version gets a value among the default fields. For 3 declared fields it goes to
        // slot 4.
        objectData.putInt64(fieldsLength + 1, element.mVersion);
        // Default names occupy fieldsLength + 1 to fieldsLength + 9, which is the last index of
        // capacity fieldsLength + 10.
        addDefaultFieldNames(fieldsLength, names);
        //set names for supplying for positing data
        objectData.setNameTable(names, capacity);
        long nativeHandle;
        try {
            nativeHandle = createNativeObject();
        } catch (IllegalStateException exception) {
            objectData.destroy();
            throw exception;
        }
        // The returned handle belongs to the caller and is freed through releaseNativeObject.
        nativePutNBObjectData(nativeHandle, objectData.getObjectDataPtr());
        return nativeHandle;
    }

    /**
     * Check that the string and text field values of an object are valid.
     *
     * @param element this object
     * @throws IllegalArgumentException where illegal string exists.
     */
    void checkStringFieldValid(CloudDBZoneObject element) throws IllegalArgumentException {
        // Performs the same per-field calls as generateDataMap but does not touch mObjectSize. The
        // 200-char limit is not applied here.
        Field[] fields = element.getClass().getDeclaredFields();
        for (Field field : fields) {
            CloudDBFieldValidator.makeAccessible(field);
            try {
                Object object = field.get(element);
                // Strings get both string checks, Text values only checkStringValue.
                if (object instanceof String) {
                    ValidationUtil.checkStringFieldValue((String) object);
                    ValidationUtil.checkStringValue((String) object);
                } else if (object instanceof Text) {
                    ValidationUtil.checkStringValue(((Text) object).get());
                }
            } catch (IllegalAccessException exception) {
                Log.w(TAG, "checkStringFieldValid: " + exception.getMessage());
            }
        }
    }

    /**
     * add name to fixed position after the declared fields
     * 1: object version
     * 2: changed fields bitmap
     * 3: sync status
     * 4: deletion flag
     * 5: operation type
     * 6: access time
     * 7: operation time
     * 8: creator
     * 9: last modifier
     *
     * @param namePos the position of names
     * @param names the name list of object
     */
    private void addDefaultFieldNames(int namePos, String[] names) {
        // Offsets must stay in step with capacity in generateDataMap and with the version slot
        // written at fieldsLength + 1.
        names[namePos + 1] = "naturalbase_version";
        names[namePos + 2] = "naturalbase_changedfieldsbitmap";
        names[namePos + 3] = "naturalbase_syncstatus";
        names[namePos + 4] = "naturalbase_deleted";
        names[namePos + 5] = "naturalbase_operationtype";
        names[namePos + 6] = "naturalbase_accesstime";
        names[namePos + 7] = "naturalbase_operationtime";
        names[namePos + 8] = "naturalbase_creator";
        names[namePos + 9] = "naturalbase_lastmodifier";
    }

    /**
     * Check the size of object is less than 2M(2048K)
     */
    private void checkObjectSizeValidate() {
        //in java, 2M is 2097152.
        if (this.mObjectSize >= MAX_OBJECT_SIZE) {
            // A size of exactly 2097152 is rejected as well.
            throw new IllegalArgumentException("The capacity of object exceeds the limit.");
        }
    }

    /**
     * assign object data into object data
     *
     * @param namePos position of object
     * @param fieldType field type
     * @param fieldVal object field value
     * @param objectData used to store object
     */
    private  void assignObjectData(int namePos, Type fieldType, Object fieldVal, ObjectData objectData) {
        // The type is looked up from the generic type's string form. A null value is then stored
        // as null with the invalid type and adds nothing to the size.
        final FieldType type = CloudDBFieldValidator.parseFieldType(fieldType.toString());
        if (fieldVal == null) {
            objectData.putNull(namePos, FieldType.OBJECT_FIELD_TYPE_INVALID.getTypeCode());
            return;
        }
        switch (type) {
            case OBJECT_FIELD_TYPE_BOOLEAN:
                putBooleanToObjectData(namePos, fieldVal, objectData);
                break;
            case OBJECT_FIELD_TYPE_BYTE:
                putByteToObjectData(namePos, fieldVal, objectData);
                break;
            case OBJECT_FIELD_TYPE_SHORT:
                putShortToObjectData(namePos, fieldVal, objectData);
                break;
            case OBJECT_FIELD_TYPE_INT:
                putIntegerToObjectData(namePos, fieldVal, objectData);
                break;
            case OBJECT_FIELD_TYPE_LONG:
                putLongToObjectData(namePos, fieldVal, objectData);
                break;
            case OBJECT_FIELD_TYPE_FLOAT:
                putFloatToObjectData(namePos, fieldVal, objectData);
                break;
            case OBJECT_FIELD_TYPE_DOUBLE:
                putDoubleToObjectData(namePos, fieldVal, objectData);
                break;
            case OBJECT_FIELD_TYPE_BYTE_ARRAY:
                putBlobToObjectData(namePos, fieldVal, fieldType, objectData);
                break;
            case OBJECT_FIELD_TYPE_STRING:
                putStringToObjectData(namePos, fieldVal, objectData);
                break;
            case OBJECT_FIELD_TYPE_TEXT:
                // A value that is not a Text leaves the slot without a value.
                if (fieldVal instanceof Text) {
                    putTextToObjectData(namePos, (Text) fieldVal, objectData);
                }
                break;
            case OBJECT_FIELD_TYPE_DATE:
                putDateToObjectData(namePos, fieldVal, objectData);
                break;
            // Unrecognised types store nothing and add nothing to the size.
            default:
                break;
        }
    }

    /**
     * put boolean value into object
     *
     * @param namePos position  of boolean value
     * @param fieldVal boolean value
     * @param objectData used to store object
     */
    private void putBooleanToObjectData(int namePos, Object fieldVal,ObjectData objectData) {
        this.mObjectSize += 1;
        // Converted through the text form, so only "true" in any case gives true.
        objectData.putBoolean(namePos, Boolean.parseBoolean(fieldVal.toString()));
    }

    /**
     * put byte value into object
     *
     * @param namePos position of byte value
     * @param fieldVal byte value
     * @param objectData used to store object
     */
    private void putByteToObjectData(int namePos, Object fieldVal, ObjectData objectData) {
        this.mObjectSize += 1;
        objectData.putInt8(namePos, Byte.parseByte(fieldVal.toString()));
    }

    /**
     * put short value into object
     *
     * @param namePos position of short value
     * @param fieldVal short value
     * @param objectData used to store object
     */
    private void putShortToObjectData(int namePos, Object fieldVal, ObjectData objectData) {
        this.mObjectSize += 2;
        objectData.putInt16(namePos, Short.parseShort(fieldVal.toString()));
    }

    /**
     * put integer value into object
     *
     * @param namePos position of integer value
     * @param fieldVal integer value
     * @param objectData used to store object
     */
    private void putIntegerToObjectData(int namePos, Object fieldVal, ObjectData objectData) {
        this.mObjectSize += 4;
        objectData.putInt32(namePos, Integer.parseInt(fieldVal.toString()));
    }

    /**
     * put long value into object
     *
     * @param namePos position of long value
     * @param fieldVal long value
     * @param objectData used to store object
     */
    private void putLongToObjectData(int namePos, Object fieldVal, ObjectData objectData) {
        this.mObjectSize += 8;
        objectData.putInt64(namePos, Long.parseLong(fieldVal.toString()));
    }

    /**
     * put float value into object
     *
     * @param namePos position of float value
     * @param fieldVal float value
     * @param objectData used to store object
     */
    private void putFloatToObjectData(int namePos, Object fieldVal, ObjectData objectData) {
        this.mObjectSize += 4;
        objectData.putFloat(namePos, Float.parseFloat(fieldVal.toString()));
    }

    /**
     * put double value into object
     *
     * @param namePos position of double value
     * @param fieldVal double value
     * @param objectData used to store object
     */
    private void putDoubleToObjectData(int namePos, Object fieldVal, ObjectData objectData) {
        this.mObjectSize += 8;
        objectData.putDouble(namePos, Double.parseDouble(fieldVal.toString()));
    }

    /**
     * put string value into object
     *
     * @param namePos position of string value
     * @param fieldVal string value
     * @param objectData used to store object
     */
    private void putStringToObjectData(int namePos, Object fieldVal, ObjectData objectData) {
        // Checked first so that an over-long string throws before being put. The size is added
        // inside checkStringValue.
        checkStringValue(String.valueOf(fieldVal));
        objectData.putString(namePos, String.valueOf(fieldVal));
    }

    /**
     * put text value into object
     *
     * @param namePos position of text value
     * @param fieldVal text value
     * @param objectData used to store object
     */
    private void putTextToObjectData(int namePos, Text fieldVal, ObjectData objectData) {
        String value = fieldVal.get();
        if (value != null) {
            ValidationUtil.checkStringValue(value);
            // Text has no length cap here, only the byte count. A null value leaves the slot empty
            // and the size unchanged.
            this.mObjectSize += value.getBytes(Charset.defaultCharset()).length;
            objectData.putText(namePos, value);
        }
    }

    /**
     * put date value into object
     *
     * @param namePos position of date value
     * @param fieldVal date value
     * @param objectData used to store object
     */
    private void putDateToObjectData(int namePos, Object fieldVal, ObjectData objectData) {
        // Size is counted from the value's text form even when it is not a Date, in which case
        // nothing is stored.
        this.mObjectSize += fieldVal.toString().getBytes(Charset.defaultCharset()).length;
        if (fieldVal instanceof Date) {
            objectData.putDatetime(namePos, (Date) fieldVal);
        }
    }

    /**
     * put blob value into object
     *
     * @param namePos position of blob value
     * @param fieldVal blob value
     * @param type field type
     * @param objectData used to store object
     */
    private void putBlobToObjectData(int namePos, Object fieldVal, Type type, ObjectData objectData) {
        // Non-array values are skipped without adding to the size.
        if (fieldVal.getClass().isArray()) {
            int length = Array.getLength(fieldVal);
            // Counts one byte per element.
            this.mObjectSize += length;

            byte[] blobObject = new byte[length];
            // Array.getByte only accepts primitive arrays, so boxed Byte[] elements are converted
            // through their text form instead.
            boolean isBytesObject = "class [Ljava.lang.Byte;".equals(type.toString());
            for (int j = 0; j < length; j++) {
                if (isBytesObject) {
                    blobObject[j] = Byte.parseByte(Array.get(fieldVal, j).toString());
                } else {
                    blobObject[j] = Array.getByte(fieldVal, j);
                }
            }
            objectData.putBlob(namePos, blobObject, length);
        }
    }

    /**
     * Check String field value is valid
     *
     * @param value string value
     */
    private String checkStringValue(String value) {
        // Limit is in UTF-16 chars, not bytes. The size added below can exceed 200 for multi-byte
        // characters.
        if (value.length() > 200) {
            throw new IllegalArgumentException("String type length cannot be greater than 200.");
        }
        ValidationUtil.checkStringValue(value);
        this.mObjectSize += value.getBytes(Charset.defaultCharset()).length;
        return value;
    }

    /**
     * Get the name of attribute by the cloud field name to filter.
     *
     * @param originName cloud field name
     *
     * @return the attribute name which is mapped from cloud field name
     */
    String getAttributeNameByFieldName(String originName) {
        // When no field maps to the cloud name, that name is returned unchanged.
        Field field = ObjectAnnotationUtil.findFieldByMappedName(getClass(), originName);
        if (field == null) {
            return originName;
        }
        return field.getName();
    }

    private static long nativeCreate(String typeName, String packageName, long objectSize) {
        return NativeHandles.put(new NativeHandles.Row(packageName));
    }

    private static void nativeDestroy(long nativeHandle) {
        NativeHandles.remove(nativeHandle);
    }

    private static void nativePutNBObjectData(long object_handle, long objectData) {
        NativeHandles.<NativeHandles.Row>get(object_handle).data = NativeHandles.remove(objectData);
    }
}
