/*
 * Holds one attribute definition decoded from a Thrift protocol stream: an integer id, a text
 * label, two boolean flags and an AttributeType. read takes fields from the protocol in a loop and
 * stores each one it recognises. Presence is tracked apart from the values, so equals can tell a
 * field that never arrived from one that arrived with a default value. Object fields count as
 * present when non-null, and the three primitive fields record presence in setBits. read is the
 * only method that assigns any field.
 */
package com.evernote.carousel;

import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.protocol.TProtocolUtil;
import com.evernote.thrift.header.StringValue;
import com.evernote.thrift.TBase;
import com.evernote.thrift.TException;

public final class AttributeClass implements TBase<AttributeClass> {
    private static final StringValue STRUCT_DESC = new StringValue("AttributeClass");
    private static final TField ID_FIELD_DESC = new TField(
            "id", (byte) 8, (short) 1);
    private static final TField LABEL_FIELD_DESC = new TField(
            "label", (byte) 11, (short) 2);
    private static final TField VISIBLE_FIELD_DESC = new TField(
            "visible", (byte) 2, (short) 3);
    private static final TField SELECTABLE_FIELD_DESC = new TField(
            "selectable", (byte) 2, (short) 4);
    private static final TField CLASS_TYPE_FIELD_DESC = new TField(
            "classType", (byte) 8, (short) 5);

    private int    id;
    private String label;
    private boolean visible;
    private boolean selectable;
    private AttributeType classType;

    /**
     * Presence flags for the primitive fields, which cannot use null: index 0 is id, 1 is visible
     * and 2 is selectable. A flag becomes true only when read stores the matching field, and
     * nothing here sets it back to false.
     */
    private boolean[] setBits = new boolean[3];

    private boolean isIdSet() {
        return setBits[0];
    }

    private void markIdSet() {
        setBits[0] = true;
    }

    private boolean isLabelSet() {
        return label != null;
    }

    private boolean isVisibleSet() {
        return setBits[1];
    }

    private void markVisibleSet() {
        setBits[1] = true;
    }

    private boolean isSelectableSet() {
        return setBits[2];
    }

    private void markSelectableSet() {
        setBits[2] = true;
    }

    private boolean isClassTypeSet() {
        return classType != null;
    }

    /**
     * Two instances match only if every field has the same presence on both sides and, where
     * present, equal values. Example: an instance whose stream carried id 0 and one whose stream
     * had no id both hold id 0, but setBits[0] differs, so the result is false. The label and
     * classType comparisons run only after both presence checks pass, so the value on this side is
     * non-null there.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof AttributeClass)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        AttributeClass other = (AttributeClass) obj;
        boolean this_present_id = this.isIdSet();
        boolean other_present_id = other.isIdSet();
        if (this_present_id || other_present_id) {
            if (!(this_present_id && other_present_id)) {
                return false;
            }
            if (!(id == other.id)) {
                return false;
            }
        }
        boolean this_present_label = this.isLabelSet();
        boolean other_present_label = other.isLabelSet();
        if (this_present_label || other_present_label) {
            if (!(this_present_label && other_present_label)) {
                return false;
            }
            if (!(label.equals(other.label))) {
                return false;
            }
        }
        boolean this_present_visible = this.isVisibleSet();
        boolean other_present_visible = other.isVisibleSet();
        if (this_present_visible || other_present_visible) {
            if (!(this_present_visible && other_present_visible)) {
                return false;
            }
            if (!(visible == other.visible)) {
                return false;
            }
        }
        boolean this_present_selectable = this.isSelectableSet();
        boolean other_present_selectable = other.isSelectableSet();
        if (this_present_selectable || other_present_selectable) {
            if (!(this_present_selectable && other_present_selectable)) {
                return false;
            }
            if (!(selectable == other.selectable)) {
                return false;
            }
        }
        boolean this_present_classType = this.isClassTypeSet();
        boolean other_present_classType = other.isClassTypeSet();
        if (this_present_classType || other_present_classType) {
            if (!(this_present_classType && other_present_classType)) {
                return false;
            }
            if (!(classType.equals(other.classType))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the same value for every instance, which stays consistent with equals whatever the
     * fields hold.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Fills this instance field by field until a field with b equal to 0 ends the loop. Fields are
     * not reset first. Reading into a used instance keeps earlier values for fields the stream
     * omits, and a field id that appears twice keeps its last value. Each case stores a value only
     * when b equals the code in the matching descriptor constant above. Any other code, and any
     * value of c without a case, is passed to TProtocolUtil.a instead.
     */
    public void	read(TProtocol __iprot) throws TException {
        __iprot.d();
        while (true) {
            TField __field = __iprot.e();
            // field type 0 marks the end of the struct
            if (__field.b == 0) {
                break;
            }
            switch (__field.c) {
                case 1:
                    if (__field.b == 8) {
                        this.id = __iprot.l();
                        this.markIdSet();
                    } else {
                        TProtocolUtil.a(__iprot, __field.b);
                    }
                    break;
                case 2:
                    if (__field.b == 11) {
                        this.label = __iprot.o();
                    } else {
                        TProtocolUtil.a(__iprot, __field.b);
                    }
                    break;
                case 3:
                    if (__field.b == 2) {
                        this.visible = __iprot.i();
                        this.markVisibleSet();
                    } else {
                        TProtocolUtil.a(__iprot, __field.b);
                    }
                    break;
                case 4:
                    if (__field.b == 2) {
                        this.selectable = __iprot.i();
                        this.markSelectableSet();
                    } else {
                        TProtocolUtil.a(__iprot, __field.b);
                    }
                    break;
                case 5:
                    if (__field.b == 8) {
                        // fromValue returns null for any number outside 0 to 8, such as 9. Such a
                        // value replaces classType with null, and equals then treats classType as
                        // absent, as if field 5 never arrived.
                        this.classType = AttributeType.fromValue(__iprot.l());
                    } else {
                        TProtocolUtil.a(__iprot, __field.b);
                    }
                    break;
                default:
                    TProtocolUtil.a(__iprot, __field.b);
                    break;
            }
        }
    }

}
