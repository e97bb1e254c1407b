// Stand-in for the host's expression engine (com.tibco.expr.script.support.utilities): XML date-times and durations, handed on to the JDK's javax.xml.datatype.
package com.tibco.expr.script.support.utilities;

import java.util.Date;
import java.util.GregorianCalendar;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;

public final class DateTimeUtil {
    private static DateTimeUtil instance;
    private final DatatypeFactory factory;

    private DateTimeUtil(DatatypeFactory factory) {
        this.factory = factory;
    }

    public static synchronized DateTimeUtil getInstance() {
        if (instance == null) {
            try {
                instance = new DateTimeUtil(DatatypeFactory.newInstance());
            } catch (DatatypeConfigurationException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public XMLGregorianCalendar createDatetime() {
        return createDatetime(new Date(), true);
    }

    public XMLGregorianCalendar createDatetime(Date date, boolean withTimezone) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        XMLGregorianCalendar result = factory.newXMLGregorianCalendar(cal);
        if (!withTimezone) {
            result.setTimezone(DatatypeConstants.FIELD_UNDEFINED);
        }
        return result;
    }

    public XMLGregorianCalendar createDatetime(String lexical) {
        return factory.newXMLGregorianCalendar(lexical);
    }

    public Duration createDuration(String lexical) {
        return factory.newDuration(lexical);
    }
}
