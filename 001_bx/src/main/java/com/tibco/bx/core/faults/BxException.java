/*
 * Base fault type for the process engine. It builds the superclass message and error code from a
 * bundle message, a cause or a plain string, and adds a fault QName, fault data, a message code
 * and a process stack. Constructors cast the source to PmObject, so the source must be one or
 * null. Custom serialization writes the QName, then the fault data, then a flag. When a
 * context-aware stream and a work-unit source allow it, DOM fault data is written as a serialized
 * string and rebuilt as a node on read.
 */
package com.tibco.bx.core.faults;

import com.tibco.neo.localized.BundleMessage;
import com.tibco.pvm.api.PmObject;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.exceptions.PmModelException;
import com.tibco.pvm.api.util.internal.PmContextHolder;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnv;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;
import com.tibco.pvm.dataexch.xml.PmxDataMessageTypes;
import com.tibco.pvm.dataexch.xml.PmxSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.xml.namespace.QName;

public class BxException extends PmModelException {
    private static final long serialVersionUID = 7956923222408136166L;

    /**
     * Fault name that identifies the fault; it is null whenever a caller passes none.
     */
    private QName qname;

    private Object faultData;

    /**
     * Set only by the constructor that takes it explicitly and by the copy constructor; null
     * otherwise.
     */
    private String msgCode;

    /**
     * Filled later through setProcessStack; among the constructors, only the copy constructor sets
     * it.
     */
    private String processStack = null;

    /**
     * For all bx exception, the work unit should be passed as source param
     */
    public BxException(BundleMessage msg, Object[] strings, Throwable cause, Object source,
            QName qname, Object faultData) {
        // The error code comes from the bundle message, while the cause-based and string-based
        // constructors pass 0.
        super(msg.format(strings), msg.getErrorCode(), cause, (PmObject) source);
        this.qname = qname;
        this.faultData = faultData;
    }

    public BxException(BundleMessage msg, Object[] strings, Throwable cause, Object source) {
        this(msg, strings, cause, source, null, null);
    }

    /**
     * Returns null only when cause is null. For example, a cause with a null message and fault
     * name {ns}foo yields "foo"; with no fault name it yields cause.toString(), such as
     * "java.lang.NullPointerException".
     */
    public static String getNonNullMessage(Throwable cause, QName faultName) {
        if (cause == null) {
            return null;
        }
        String msg = cause.getMessage();
        if (msg == null) {
            if (faultName != null) {
                return faultName.getLocalPart(); // prefer the fault name than thrown exception name
            } else {
                return cause.toString();
            }
        } else {
            return msg;
        }
    }

    public BxException(Throwable cause, Object source, QName faultName, Object faultData) {
        super(getNonNullMessage(cause, faultName), 0, cause,
              (PmObject) source);
        this.qname = faultName;
        this.faultData = faultData;
    }

    public BxException(QName qname, String message, Object source, Object faultData) {
        super(message, 0, null, (PmObject) source);
        this.qname = qname;
        this.faultData = faultData;
    }

    public BxException(QName qname, String message, String msgCode, Object source, Object faultData) {
        super(message, 0, null, (PmObject) source);
        this.qname = qname;
        this.faultData = faultData;
        this.msgCode = msgCode;
    }

    /**
     * Copies every field, processStack included, so the new instance carries the same fault name,
     * data and details as the original.
     */
    public BxException(BxException bxe) {
        super(bxe.getMessage(), bxe.getErrorCode(), bxe.getCause(), bxe.getSource());
        this.qname = bxe.qname;
        this.faultData = bxe.faultData;
        this.msgCode = bxe.msgCode;
        this.processStack = bxe.processStack;
    }

    public QName getQName() {
        return this.qname;
    }

    public Object getFaultData() {
        return this.faultData;
    }

    /**
     * @return Returns the msgCode.
     */
    public String getMsgCode() {
        return msgCode;
    }

    public String getProcessStack() {
        return processStack;
    }

    public void setProcessStack(String processStack) {
        this.processStack = processStack;
    }

    public void setFaultData(Object faultData) {
        this.faultData = faultData;
    }

    @Override
    public int getErrorCode() {
        return super.getErrorCode();
    }

    private void writeObject(ObjectOutputStream out) throws IOException, ClassNotFoundException {

        // The QName is written first; readObject reads in this same order: QName, then fault data,
        // then the boolean flag.
        out.writeObject(qname);

        // See if we're being serialized within a PMEE context
        // If so, serialize DOMs using the data environment's serializer and deserialize on
        // the other side using same
        //
        if (out instanceof PmContextHolder && getSource() != null
                && getSource() instanceof PmWorkUnit) {
            PmxBpelDataEnv dataEnv = PmxBpelDataEnvManager
                    .getDataEnv(((PmContextHolder) out).getContext(), (PmWorkUnit) getSource());
            // A non-null type selects the DOM path; a null type falls through to plain object
            // serialization below.
            PmxDataMessageTypes type = dataEnv.isNode(faultData);
            if (type != null) {
                out.writeObject(dataEnv.getSerializerByType(type).serializeNode(faultData));

                // mark the object as serialized via DOM; the default
                // serialization below is skipped
                //
                out.writeBoolean(true);
                return;
            }
        }
        try {
            // Trial write to a throwaway stream, so a non-serializable value fails there instead
            // of leaving a partial object in the real stream. On failure the reader gets the
            // placeholder string as fault data.
            new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(faultData);
            out.writeObject(faultData);
        } catch (IOException e) {
            out.writeObject("Non-serializable fault data");
        }

        // False tells readObject to keep the fault data exactly as read.
        out.writeBoolean(false);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

        this.qname = (QName) in.readObject();
        this.faultData = in.readObject();

        // Stays false if the flag cannot be read, so the fault data read above is kept as is.
        boolean deserialize = false;
        try {
            deserialize = in.readBoolean();
        } catch (Exception ex) {
            // no serialized data to read.
        }

        // getSource() reads superclass state, which Java restores before this class's readObject
        // runs.
        if (deserialize && in instanceof PmContextHolder && getSource() != null
                && getSource() instanceof PmWorkUnit) {
            PmxBpelDataEnv dataEnv = PmxBpelDataEnvManager
                    .getDataEnv(((PmContextHolder) in).getContext(), (PmWorkUnit) getSource());
            PmxSerializer<Object> ser = dataEnv.getDefaultSerializer();

            // In the DOM case the stored object is the string produced by serializeNode. It is
            // parsed back into a node and reduced to its document element.
            faultData = ser.getDocumentElement(ser.deserializeNode((String) faultData));
        }
    }
}
