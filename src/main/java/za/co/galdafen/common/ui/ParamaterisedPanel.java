/*
 * Builds a two-column form with one label row per map entry. The runtime type of each Field's
 * value (Double, Long, String, Date or Boolean) picks the input component. Each input is named
 * after that type, mapped back to its parameter name in keys, and filed as required or not
 * required. Input verifiers validate leniently on focus change, while validateAll rechecks every
 * field and enforces required ones. Each successful check stores the parsed value in parmsOut,
 * which getInput reads.
 */
package za.co.galdafen.common.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.InputVerifier;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import za.co.galdafen.oaf.components.DateTextField;
import za.co.galdafen.oaf.components.text.UppercaseDocument;
import za.co.galdafen.ui.FieldLabel;
import za.co.galdafen.ui.GaldaFen;
import za.co.galdafen.utils.Utils;

/**
 * 
 * This Panel displays a set of variable name/value pairs and performs validation of the values
 * based on the type of input required. The entered values are returned with the
 * getInput() method.
 */

public class ParamaterisedPanel extends JPanel {

	static JFrame frame;
	
	// Hashmap of all the parameter names to be displayed with their Fields
    private HashMap <String, Field> parmsIn;

    // Hashmap of the parameters names to be returned with actual values
    private HashMap<String, Object> parmsOut;

    // Maps each input component to its parameter name
    private HashMap<JComponent, String> keys;

    // Counter to maintain the local lineNo
    private int lineNo;
    
    // This vector contains all fields which are required to be filled in
    private Vector<JComponent>requiredFields;
    /**
     * These inputs are validated without the required rule; validateAll still stores their values.
     */
    private Vector<JComponent>notRequiredFields;
    
    /**
     * Constructor for the ParamaterisedPanel class
     * Creates a label and an input field for each name/value pair
     */
    
    public ParamaterisedPanel(HashMap<String, Field> parmsIn) {
		super();
		this.parmsIn = parmsIn;
        parmsOut = new HashMap<String, Object>();
        keys = new HashMap<JComponent, String>();
        this.requiredFields = new Vector<JComponent>(); 
        this.notRequiredFields = new Vector<JComponent>(); 
        // Runs last because createLabel fills the lists and maps created above; calling it earlier
        // would throw NullPointerException.
        initialise();
	}

    private void initialise() {
        this.setLayout(new GridBagLayout());
        lineNo = 0;

        // Rows follow the map's iteration order, which a plain HashMap does not fix, so row order
        // need not match insertion order.
        Iterator<Map.Entry<String, Field>> iter = parmsIn.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Field> entry = iter.next();
            String key = entry.getKey();
            Field field = entry.getValue();
            createLabel(key, field);
            // Each entry gets its own gridy row, even when its value type adds no input and leaves
            // the row holding only a label.
            lineNo ++;
        }
    }
    /**
     * Puts the label in column 0 and, for a supported value type, the input in column 1 of row
     * lineNo. The result is always true.
     */
    private boolean createLabel(String key, Field field) {
        //create label
        FieldLabel label = new FieldLabel(key);
        GridBagConstraints gbc = new GridBagConstraints();

        //set field length
        int length = 0;
        // A positive length fixes the input width, e.g. 10 gives setColumns(10) with no fill. With
        // zero or less, length stays 0 and the cell fills horizontally. This fill also applies to
        // the label, which shares these constraints.
        if(field.getLength() > 0) {
        	length = field.getLength();
        } else {
        	gbc.fill = GridBagConstraints.HORIZONTAL;
        }
        
        // Extra width is shared 3:7 between the label column and the input column.
        gbc.weightx = 0.3;
        gbc. gridy = lineNo; 
        gbc. gridx = 0; 
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(2,2,2,2);
        this.add(label, gbc);

        // The same constraints are reused for the input, and GridBagLayout copies them on add, so
        // the label keeps its own. gridy, insets and fill carry over unchanged.
        gbc. anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.7; 
        gbc. gridx = 1; 

        // The Field's value both chooses the input type and supplies the initial content; a value
        // of any other type, or null, adds no input.
        if(field.getFieldClass() instanceof Double) {
			JTextField outputField = new JTextField();
			// The name becomes the simple class name, here "Double", which validateAll compares to
			// choose the validator.
			outputField.setName(field.getFieldClass().getClass().getSimpleName());
			if(field.isRequired()) {
				requiredFields.add(outputField);
			} else {
				notRequiredFields.add(outputField);
			}
			
			keys.put(outputField, key);
			outputField.setText(Utils.doubleToDecimalString(Double.parseDouble(field.getFieldClass().toString())));
			
			outputField.setColumns(length);
			// The verifier passes required=false, so focus can leave even with unparsable text;
			// that text is then simply not stored.
			outputField.setInputVerifier(new DoubleVerifier(key));
			this.add(outputField, gbc);

		} else if(field.getFieldClass() instanceof Long){
			JTextField outputField = new JTextField();
			outputField.setName(field.getFieldClass().getClass().getSimpleName());
			if(field.isRequired()) {
				requiredFields.add(outputField);
			} else {
				notRequiredFields.add(outputField);
			}
			
			keys.put(outputField, key);
			outputField.setText(field.getFieldClass().toString());

			outputField.setColumns(length);
			outputField.setInputVerifier(new LongVerifier(key));
			this.add(outputField, gbc);

		} else if(field.getFieldClass() instanceof String) {
			JTextField outputField = new JTextField();
			outputField.setName(field.getFieldClass().getClass().getSimpleName());
			if(field.isRequired()) {
				requiredFields.add(outputField);
			} else {
				notRequiredFields.add(outputField);
			}
			
			keys.put(outputField, key);
			// The document is replaced before setText, so the initial text goes into the new
			// document; setting it afterwards would drop that text.
			outputField.setDocument(new UppercaseDocument());
			outputField.setText(field.getFieldClass().toString());
			
			outputField.setColumns(length);
			outputField.setInputVerifier(new StringVerifier(key));
			this.add(outputField, gbc);

			
		} else if(field.getFieldClass() instanceof Date){
			DateTextField outputField = new DateTextField();
			outputField.setName(field.getFieldClass().getClass().getSimpleName());
			if(field.isRequired()) {
				requiredFields.add(outputField);
			} else {
				notRequiredFields.add(outputField);
			}
			keys.put(outputField, key);
			Date date = (Date)field.getFieldClass();
			outputField.setText(Utils.dateToString(date));
			
			outputField.setColumns(length);
			outputField.setInputVerifier(new DateVerifier(key));
			this.add(outputField, gbc);
		} else if(field.getFieldClass() instanceof Boolean){
			JCheckBox outputField = new JCheckBox();
			outputField.setName(field.getFieldClass().getClass().getSimpleName());
			if(field.isRequired()) {
				requiredFields.add(outputField);
			} else {
				notRequiredFields.add(outputField);
			}
			keys.put(outputField, key);
			// Unboxing is safe here because the instanceof check above guarantees a Boolean.
			boolean selected = (Boolean)field.getFieldClass();
			outputField.setSelected(selected);
			// This verifier always returns true; it only records the checkbox state.
			outputField.setInputVerifier(new BooleanVerifier(key));
			this.add(outputField, gbc);
			
		}
        return true;
    }
    
    /**
     * Swing calls the one-argument verify, which passes the stored key to the overload; the
     * overload's key parameter shadows the field.
     */
    private class DoubleVerifier extends InputVerifier {

		String key;
		public DoubleVerifier(String key) {
			this.key = key;
		}
		public boolean verify(JComponent input, String key) {
			return validateDouble(input, key, false);
		}
		
		public boolean verify(JComponent input) {
			return verify(input, key);
		}
	}

    private class LongVerifier extends InputVerifier {

		String key;
		public LongVerifier(String key) {
			this.key = key;
		}
		public boolean verify(JComponent input, String key) {
			return validateLong(input, key, false);
		}
		
		public boolean verify(JComponent input) {
			return verify(input, key);
		}
	}
    
    private class StringVerifier extends InputVerifier {

		String key;
		boolean required;
		public StringVerifier(String key) {
			this.key = key;
		}
		public boolean verify(JComponent input, String key) {
			return validateString(input, key, false);
		}
		
		public boolean verify(JComponent input) {
			return verify(input, key);
		}
	}
    
    private class BooleanVerifier extends InputVerifier {

		String key;

		public BooleanVerifier(String key) {
			this.key = key;
		}

		public boolean verify(JComponent input, String key) {
			return validateBoolean(input, key, false);
		}

		public boolean verify(JComponent input) {
			return verify(input, key);
		}
	}
    
    private class DateVerifier extends InputVerifier {

		String key;
		public DateVerifier(String key) {
			this.key = key;
		}
		public boolean verify(JComponent input, String key) {
			return validateDate(input, key, false);
		}
		
		public boolean verify(JComponent input) {
			return verify(input, key);
		}
	}
    /**
     * Validates the given field to an double.
     */
    public boolean validateDouble(JComponent input, String key, boolean required) {
    	// An empty required field fails with a message. Otherwise the trimmed text is parsed and,
    	// on success, stored. Unparsable text fails only when required; when not required it
    	// returns true and leaves any earlier value in parmsOut. For example, "abc" not required
    	// returns true with nothing stored.
    	JTextField out = (JTextField)input;
    	if (required && out.getText().trim().length() < 1){
            GaldaFen.showMessage("This is a Required Field. You must enter a valid number.", key + " Validation", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
    	try {
    		double outputDouble = Double.parseDouble(out.getText().trim());
    		parmsOut.put(key, outputDouble);
	        return true;
    	} catch (NumberFormatException e) {
    		if(required) {
    			GaldaFen.showMessage("You must enter a valid number", key + " Validation", JOptionPane.INFORMATION_MESSAGE);
    			return false;
    		}
    		return true;
    	}
    }
    /**
     * Validates the given field to a long.
     */
    public boolean validateLong(JComponent input, String key, boolean required) {
    	JTextField out = (JTextField)input;
    	if (required && out.getText().trim().length() < 1){
            GaldaFen.showMessage("This is a Required Field. You must enter a valid number.", key + " Validation", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
    	try {
    		// Long.parseLong rejects decimals and out-of-range text; for example, "1.5" fails.
    		long outputLong = Long.parseLong(out.getText().trim());
	        parmsOut.put(key, outputLong);
	        return true;
    	} catch (NumberFormatException e) {
    		if(required) {
    			GaldaFen.showMessage("You must enter a valid number", key + " Validation", JOptionPane.INFORMATION_MESSAGE);
    			return false;
    		}
    		return true;
    	}
    }
    /**
     * Validates the given field.
     */
    public boolean validateString(JComponent input, String key, boolean required) {
    	JTextField out = (JTextField)input;
    	// The trimmed text is stored before the required check, so even a failing empty required
    	// field leaves "" in parmsOut.
    	parmsOut.put(key, out.getText().trim());
    	if (required && out.getText().trim().length() < 1){
            GaldaFen.showMessage("This is a required field", key + " Validation", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        return true;
    }
    /**
     * Validates the given field to a date.
     */
    public boolean validateDate(JComponent input, String key, boolean required) {
        //validate the date inputted.
    	DateTextField out = (DateTextField)input;
	   // A required date needs at least 6 characters after trimming. Shorter text such as "1/1/2"
	   // (5 characters) fails here without being parsed.
	   if (required && out.getText().trim().length() < 6){
	       GaldaFen.showMessage("This is a required field", key + " Validation", JOptionPane.INFORMATION_MESSAGE);
	       return false;
	   }
       try {
    	   // The untrimmed text is parsed here, unlike the trimmed length check above; a
    	   // ParseException leaves parmsOut unchanged.
    	   Date date = Utils.stringToDate(out.getText());
    	   parmsOut.put(key, date);
    	   return true;
       }
       catch (ParseException e) {
    	   if(required) {
    		   GaldaFen.showMessage("Please enter a valid date", key + " Validation", JOptionPane.INFORMATION_MESSAGE);
    		   return false;
    	   }
    	   return true;
       }
    }
    
    /**
     * Validates the given field to an boolean.
     */
    public boolean validateBoolean(JComponent input, String key, boolean required) {
    	JCheckBox out = (JCheckBox)input;
    	// Boolean input never fails, and its state is stored whether or not it is required.
    	parmsOut.put(key, out.isSelected());
        return true;
    }

    /**
     * Returns the validated value entered for the given parameter name
     * @return Object
     */
    public Object getInput(String key) {
        // Gives null for a parameter that was never validated successfully.
        return parmsOut.get(key);
    }

	/**
	 * Checks required fields first, then the others, without stopping at the first failure, so
	 * each failing required field shows its own message. Only required fields affect the result.
	 */
	public boolean validateAll() {
		boolean valid = true;
		Iterator<JComponent> iter = requiredFields.iterator();
		while(iter.hasNext()) {
			JComponent component = iter.next();
			// Dispatch relies on the type name set by setName in createLabel; a component with no
			// name would throw NullPointerException here.
			if(component.getName().equals(String.class.getSimpleName())) {
				if(!validateString(component, keys.get(component), true)) {
					valid = false;
				}
			} else if(component.getName().equals(Double.class.getSimpleName())) {
				if(!validateDouble(component, keys.get(component), true)) {
					valid = false;
				}
			} else if(component.getName().equals(Long.class.getSimpleName())) {
				if(!validateLong(component, keys.get(component), true)) {
					valid = false;
				}
			} else if(component.getName().equals(Date.class.getSimpleName())) {
				if(!validateDate(component, keys.get(component), true)) {
					valid = false;
				}
			} else if(component.getName().equals(Boolean.class.getSimpleName())) {
				if(!validateBoolean(component, keys.get(component), true)) {
					valid = false;
				}
			}
		}
		
		// Results are ignored here; this pass only refreshes parmsOut with the optional fields'
		// current values.
		Iterator<JComponent> iter1 = notRequiredFields.iterator();
		while(iter1.hasNext()) {
			JComponent component = iter1.next();
			if(component.getName().equals(String.class.getSimpleName())) {
				validateString(component, keys.get(component), false);
			} else if(component.getName().equals(Double.class.getSimpleName())) {
				validateDouble(component, keys.get(component), false);
			} else if(component.getName().equals(Long.class.getSimpleName())) {
				validateLong(component, keys.get(component), false);
			} else if(component.getName().equals(Date.class.getSimpleName())) {
				validateDate(component, keys.get(component), false);
			} else if(component.getName().equals(Boolean.class.getSimpleName())) {
				validateBoolean(component, keys.get(component), false);
			}
		}
		return valid;
	}
}
