package com.ibm.rdf.common.exception;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ExceptionType Defines the exception types that are available. Classes which use this class should only use the
 * static final objects contained in this class.
 */
public class ExceptionType implements Externalizable {

	static final long serialVersionUID = 2322340976965491956L;

	/**
	 * Version byte written ahead of the serialized data.
	 */
	private static final byte SERIAL_VERSION = 1;

	/**
	 * List containing all exception types
	 */
	private final static List EXCEPTIONTYPE_LIST = new ArrayList(20);
	/**
	 * hashmap containing the name to type mapping
	 */
	private final static HashMap EXCEPTIONTYPE_NAMEMAP = new HashMap(20);
	/**
	 * hashmap containing the int to type mapping
	 */
	private final static HashMap EXCEPTIONTYPE_INTMAP = new HashMap(20);

	/**
	 * _level is a multiple of 1000 that represents the kind of exception this is.
	 */
	private int _level;
	/**
	 * The name is only for display. equals and hashCode use _level alone.
	 */
	private final String _typeName;

	/**
	 * System error, level 1000.
	 */
	public static final ExceptionType TECHNICAL_SYSTEM_ERROR;

	/**
	 * Descriptive cause of an error, level 2000.
	 */
	public static final ExceptionType DESCRIPTIVE_CAUSE_OF_ERROR;

	/**
	 * Descriptive source of an error, level 3000.
	 */
	public static final ExceptionType DESCRIPTIVE_SOURCE_OF_ERROR;

	/**
	 * Technical cause of an error, level 4000.
	 */
	public static final ExceptionType TECHNICAL_CAUSE_OF_ERROR;

	/**
	 * Technical source of an error, level 5000.
	 */
	public static final ExceptionType TECHNICAL_SOURCE_OF_ERROR;

	/**
	 * Technical details of an error, level 6000.
	 */
	public static final ExceptionType TECHNICAL_DETAILS_OF_ERROR;

	/**
	 * Externalizable requires a public no-arg constructor. _level stays 0 until readExternal sets
	 * it.
	 */
	public ExceptionType() {
		// used by deserialization; readResolve() replaces this instance with the registered type of the same level.
		this._typeName = "SERIALIZATIONERROR!!! ReadResolve should have prevented you from seeing this!!!";
	}

	public static ExceptionType getExceptionType(final String typeName) {
		return (ExceptionType) ExceptionType.EXCEPTIONTYPE_NAMEMAP.get(typeName);
	}

	/**
	 * Only instances created in the static block are registered. A second type with the same level
	 * or name would replace the earlier map entry.
	 */
	private ExceptionType(final String typeName, final int level) {
		this._typeName = typeName;
		this._level = level;

		// register this object in the list and the hashmaps
		ExceptionType.EXCEPTIONTYPE_LIST.add(this);
		ExceptionType.EXCEPTIONTYPE_NAMEMAP.put(typeName, this);
		ExceptionType.EXCEPTIONTYPE_INTMAP.put(new Integer(this._level), this);
	}

	/**
	 * @return the name of this ExceptionType
	 */
	public String getName() {
		return this._typeName;
	}

	/**
	 * Level is a multiple of 1000 that represents the kind of exception this is.
	 * 
	 * @return the level
	 */
	public int getLevel() {
		return this._level;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return this._level;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(final Object o) {
		// Two types with the same level are equal whatever their names.
		return (o instanceof ExceptionType) && (((ExceptionType) o)._level == this._level);
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return this._typeName;
	}

	static {
		// instantiate the exception types
		TECHNICAL_SYSTEM_ERROR = new ExceptionType("DescriptiveSystemError", 1000);
		// Static initializers run in textual order. The list and maps are declared above, so they
		// exist when the constructor registers each type.
		DESCRIPTIVE_CAUSE_OF_ERROR = new ExceptionType("DescriptiveCauseOfError", 2000);
		DESCRIPTIVE_SOURCE_OF_ERROR = new ExceptionType("DescriptiveSourceOfError", 3000);
		TECHNICAL_CAUSE_OF_ERROR = new ExceptionType("TechnicalCauseOfError", 4000);
		TECHNICAL_SOURCE_OF_ERROR = new ExceptionType("TechnicalSourceOfError", 5000);
		TECHNICAL_DETAILS_OF_ERROR = new ExceptionType("TechnicalDetailsOfError", 6000);
	}

	private Object readResolve() {
		// Maps the deserialized level back to the shared constant, so identity comparison works.
		// An unregistered level resolves to null.
		return ExceptionType.EXCEPTIONTYPE_INTMAP.get(new Integer(this._level));
	}

	public void readExternal(final ObjectInput in) throws IOException {
		// The version byte is read and discarded.
		in.readByte(); // no versioning at this level
		this._level = in.readInt();
	}

	public void writeExternal(final ObjectOutput out) throws IOException {
		out.writeByte(ExceptionType.SERIAL_VERSION);
		out.writeInt(this._level);
	}
}
