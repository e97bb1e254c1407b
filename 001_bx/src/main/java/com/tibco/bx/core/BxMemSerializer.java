/*
 * Stores any value in a PmMemTransfer as the bytes from standard Java object serialization, with a
 * one-byte flag that marks null. deserialize reads the bytes through BxObjectInputStream, which is
 * given the context and the class loader of this object's runtime class. validateSetValue and
 * setValue accept values and return them unchanged, so no conversion happens on set.
 */
package com.tibco.bx.core;

import com.tibco.expr.core.datatype.DataType;
import com.tibco.pvm.api.PmObject;
import com.tibco.pvm.api.data.serializer.inmem.PmMemSerializer;
import com.tibco.pvm.api.data.serializer.inmem.PmMemTransfer;
import com.tibco.pvm.api.data.serializer.util.exceptions.PmValueValidationException;
import com.tibco.pvm.api.session.PmContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class BxMemSerializer implements PmMemSerializer
{
    /**
     * Protected so subclasses write and test the same flags.
     */
    protected static final byte IS_NORMAL = 0;
    protected static final byte IS_NULL   = 1;
    
    public BxMemSerializer()
    {
        super();
    }
    
    
    @Override
    public void serialize (PmContext context, PmObject owner, PmMemTransfer transfer, Object value)
    {
        if (value == null)
        {
            transfer.setSerializationDetails(IS_NULL);
            transfer.setSerializable(null);
        }
        else
        {
            // The flag is set before writing, and any failure in writeObject, such as
            // NotSerializableException for a value whose class does not implement Serializable, is
            // rethrown as a RuntimeException.
            transfer.setSerializationDetails(IS_NORMAL);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutput out = null;
            try
            {
                out = new ObjectOutputStream(bos);   
                out.writeObject(value);
                transfer.setSerializable(bos.toByteArray());
            }
            catch (Exception ex)
            {
                throw new RuntimeException("serialization failed", ex);
            }
            finally
            {
                // Close failures are ignored: the bytes are already in the transfer, or the write
                // failure has already been raised.
                try
                {
                    if (out != null) out.close();
                }
                catch (IOException ex)
                {
                    ;
                }
                try
                {
                    bos.close();
                }
                catch (IOException ex)
                {
                    ;
                }
            }   
        }
    }

    @Override
    public Object deserialize(PmContext context, PmObject owner, PmMemTransfer transfer)
    {
        byte serializationDetails = transfer.getSerializationDetails();
        if (serializationDetails == IS_NULL)
        {
            return null;
        }
        // The payload is the byte array that serialize stored, so the cast on the next line
        // depends on that.
        Serializable value = transfer.getSerializable(context);

        ByteArrayInputStream bis = new ByteArrayInputStream((byte[])value);
        ObjectInput in = null;
        try
        {
            in = new BxObjectInputStream(context,getClass().getClassLoader(), bis); 
            return in.readObject(); 
        }
        catch (Exception ex)
        {
            throw new RuntimeException("deserialization failed", ex);
        }
        finally
        {
            // Both streams are closed on every path, and close failures are ignored so that they
            // cannot hide the read result or its error.
            try
            {
                bis.close();
            }
            catch (IOException ex)
            {
                ;
            }
            try
            {
                if (in != null) in.close();
            }
            catch (IOException ex)
            {
                ;
            }
        }   
    }
    
    public void validateSetValue 
    (
        PmContext      context,
        PmObject       owner,
        DataType       dataType,
        Object           value

    )
    throws PmValueValidationException
    {
    }

    
    public Object setValue
    (
        PmContext      context,
        PmObject       owner,
        DataType       dataType,
        Object           value

    )

    {

        // The value is returned as given; any conversion happens only when serialize and
        // deserialize run.
        return value;
    }
}
