/*
 * Represents a principal as a name plus a nameIsDn flag, comparable by both values and
 * serializable through Externalizable, which needs the public no-argument constructor so
 * readExternal can fill a blank instance.
 */
package com.ibm.rdf.authentication;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.security.Principal;

public class IBMPrincipal implements Principal, Externalizable {
    // -----------------------------------------------------------------------
    // Data members
    // -----------------------------------------------------------------------
    private String  _name;
    private boolean _nameIsDn;

    // -----------------------------------------------------------------------
    // Construction
    // -----------------------------------------------------------------------
    public IBMPrincipal() { }

    public IBMPrincipal(String name, boolean nameIsDn) {
        _name = name;
        _nameIsDn = nameIsDn;
    }

    // -----------------------------------------------------------------------
    // Public methods
    // -----------------------------------------------------------------------
    public String getName() {
        return _name;
    }

    public boolean nameIsDn() {
        return _nameIsDn;
    }

    public String toString() {
        return _name;
    }

    /**
     * Hashes the name alone while equals also compares the flag, so equal principals share a hash;
     * two principals differing only in the flag collide but stay unequal. A null name throws
     * NullPointerException here and in equals.
     */
    public int hashCode() {
        return _name.hashCode();
    }

    public boolean equals(Object other) {
        if ( other instanceof IBMPrincipal ) {
            return _name.equals(((IBMPrincipal) other)._name) &&
                _nameIsDn == ((IBMPrincipal) other)._nameIsDn;
        }
        return false;
    }

    // -----------------------------------------------------------------------
    // Externalizable methods
    // -----------------------------------------------------------------------
    public void writeExternal(ObjectOutput out) throws IOException {
        // Field order must match readExternal; writeUTF uses modified UTF-8, which caps the
        // encoded name at 65535 bytes.
        out.writeUTF(_name);
        out.writeBoolean(_nameIsDn);
    }

    /**
     * Reads fields back in exactly the order writeExternal wrote them.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        _name = in.readUTF();
        _nameIsDn = in.readBoolean();
    }
}
