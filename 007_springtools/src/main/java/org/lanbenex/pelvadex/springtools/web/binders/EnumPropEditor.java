package org.lanbenex.pelvadex.springtools.web.binders;

import java.beans.PropertyEditorSupport;

/**
 * Un property editor per le binding con property enum.
 */
public class EnumPropEditor extends PropertyEditorSupport {
    
    /**
     * La classe enum.
     */
    private Class<?> enumType;
    
    /**
     * Viene messa a true se l'enum è obbligatoria.
     */
    private boolean mandatory = true;
    
    /**
     * Costruttore vuoto.
     */
    public EnumPropEditor() {
    }

    /**
     * Costruttore che inizializza l'enum. L'enum è obbligatoria.
     * 
     * @param type
     *            la classe enum.
     */
    public EnumPropEditor(Class<?> type) {
        this.setEnumType(type);
    }

    /**
     * Costruttore che inizializza l'enum.
     * 
     * @param type
     *            la classe enum.
     * @param mandatory
     *            <code>true</code> se il binding deve fallire se l'enum è
     *            invalida, <code>false</code> altrimenti.
     */
    public EnumPropEditor(Class<?> type, boolean mandatory) {
        this(type);
        this.mandatory = mandatory;
    }

    /**
     * Restituisce la classe enum.
     * 
     * @return l'enum type.
     */
    public Class<?> getEnumType() {
        return this.enumType;
    }

    /**
     * Imposta la classe enum.
     * 
     * @param enumType
     *            la classe enum.
     */
    public void setEnumType(Class<?> enumType) {
        if (!enumType.isEnum()) {
            throw new IllegalArgumentException("Class must be an enum");
        }
        this.enumType = enumType;
    }

    @Override
    public void setAsText(String text) throws IllegalArgumentException {
        this.setValue("");
        for (Object myEnum : this.getEnumType().getEnumConstants()) {
            if (myEnum.toString().equals(text)) {
                this.setValue(myEnum);
                return;
            }
        }
        if (this.mandatory) {
            throw new IllegalArgumentException(
                    "Invalid text for enum of type '" + this.enumType.getName()
                            + ": '" + text + "'.");
        }
    }

}
