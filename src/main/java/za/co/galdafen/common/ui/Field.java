package za.co.galdafen.common.ui;

/**
 * One parameter of a ParamaterisedPanel: its initial value, whose type picks the input, the
 * input's width in columns (zero or less to stretch) and whether a value is required.
 */
public class Field {

	private Object fieldClass;
	private int length;
	private boolean required;

	public Field(Object fieldClass, int length, boolean required) {
		this.fieldClass = fieldClass;
		this.length = length;
		this.required = required;
	}

	public Object getFieldClass() {
		return fieldClass;
	}

	public int getLength() {
		return length;
	}

	public boolean isRequired() {
		return required;
	}
}
