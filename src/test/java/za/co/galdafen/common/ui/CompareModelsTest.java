/*
 * Builds CompareTableModel and UpdateCompareTableModel trees from pairs of AttributeMaps and
 * checks the tristate selection each node gets and how toggling spreads. Each test creates a group
 * node under the model's own root and fills it with buildFromAttributeMaps from the left and right
 * maps. It then hands the group to the root with setChildren before reading any states. In these
 * tests a leaf with equal values starts with a null state and a differing leaf starts SELECTED. A
 * group mixing the two is PARTIALY_SELECTED. Toggling a group sets every descendant, while
 * toggling a leaf changes each ancestor up to the root.
 */
package za.co.galdafen.common.ui;

import static org.junit.Assert.*;

import org.jdesktop.swingx.JXTreeTable;
import org.junit.Test;

import za.co.galdafen.oaf.components.TristateCheckBox.State;

public class CompareModelsTest {

	/** Left and right copies of a patient; the name and the postal code differ. */
	private static AttributeMap[] patients() {
		AttributeMap[] maps = new AttributeMap[2];
		for (int i = 0; i < 2; i++) {
			AttributeMap address = new AttributeMap();
			address.putString("City", "PRETORIA");
			address.putString("Code", i == 0 ? "0001" : "0002");
			maps[i] = new AttributeMap();
			maps[i].putString("Surname", "SMITH");
			maps[i].putString("Name", i == 0 ? "JOHN" : "JON");
			// The tests read the children back by position: Surname at 0, Name at 1 and Address at
			// 2.
			maps[i].putChild("Address", address);
		}
		return maps;
	}

	/**
	 * Left and right copies with an equal group two levels down, and an address group that the
	 * right copy holds as a plain value.
	 */
	private static AttributeMap[] histories() {
		AttributeMap[] maps = new AttributeMap[2];
		for (int i = 0; i < 2; i++) {
			AttributeMap allergies = new AttributeMap();
			allergies.putString("Penicillin", "YES");
			allergies.putString("Latex", "NO");
			AttributeMap medical = new AttributeMap();
			medical.putChild("Allergies", allergies);
			maps[i] = new AttributeMap();
			maps[i].putChild("Medical", medical);
		}
		AttributeMap address = new AttributeMap();
		address.putString("City", "PRETORIA");
		// Address is added after Medical, so the tests find Medical at child 0 and Address at
		// child 1.
		maps[0].putChild("Address", address);
		maps[1].putString("Address", "NONE");
		return maps;
	}

	@Test
	public void compareModelReachesTheRootFromADeepLeaf() {
		CompareTableModel model = new CompareTableModel(new String[] { "Attribute", "Left", "Right" });
		// The model creates its own root. Group nodes are inner-class instances tied to this
		// model, which is why model.new is used.
		CompareTableModel.RootCompareNode root = (CompareTableModel.RootCompareNode) model.getRoot();
		CompareTableModel.AttributeGroupNode patient = model.new AttributeGroupNode(root, "Patient");
		AttributeMap[] maps = histories();
		patient.buildFromAttributeMaps(maps[0], maps[1]);
		// The root's state is asserted later, so the group must be set as one of its children
		// first.
		root.setChildren(new CompareTableModel.CompareNode[] { patient });
		// Address is a group on the left and a plain value on the right. The group is expected to
		// start fully SELECTED.
		assertEquals("a group the right side lacks is all new", State.SELECTED, patient.getChildAt(1).getState());

		// Medical is child 0 and Allergies its only child, two levels below the patient.
		// Penicillin and Latex are equal on both sides, so they start unselected.
		CompareTableModel.CompareNode allergies = (CompareTableModel.CompareNode) patient.getChildAt(0).getChildAt(0);
		((CompareTableModel.CompareNode) allergies.getChildAt(0)).toggleState();
		// Ticking Penicillin makes Medical partial while Address is selected. The patient is
		// therefore partial, and so is the root above it.
		assertEquals(State.PARTIALY_SELECTED, root.getState());
	}

	@Test
	public void compareModelDerivesAndPropagatesSelection() {
		CompareTableModel model = new CompareTableModel(new String[] { "Attribute", "Left", "Right" });
		CompareTableModel.RootCompareNode root = (CompareTableModel.RootCompareNode) model.getRoot();
		CompareTableModel.AttributeGroupNode patient = model.new AttributeGroupNode(root, "Patient");
		AttributeMap[] maps = patients();
		patient.buildFromAttributeMaps(maps[0], maps[1]);
		root.setChildren(new CompareTableModel.CompareNode[] { patient });

		CompareTableModel.CompareNode surname = patient.getChildAt(0);
		CompareTableModel.CompareNode address = patient.getChildAt(2);
		// Worked case: Surname is equal, so its state is null. Name differs, so it is SELECTED.
		// Address has an equal City and a differing Code, so it is PARTIALY_SELECTED. The patient
		// mixes all three and is PARTIALY_SELECTED.
		assertNull("equal values start unselected", surname.getState());
		assertEquals(State.SELECTED, patient.getChildAt(1).getState());
		assertEquals(State.PARTIALY_SELECTED, address.getState());
		assertEquals(State.PARTIALY_SELECTED, patient.getState());

		// Toggling the partial Address selects all its children, including the equal City. Surname
		// is still unselected, so the patient stays partial.
		address.toggleState();
		assertEquals(State.SELECTED, ((CompareTableModel.CompareNode) address.getChildAt(0)).getState());
		assertEquals(State.PARTIALY_SELECTED, patient.getState());
		// Surname was the last unselected leaf, so the patient, and through it the root, become
		// SELECTED.
		surname.toggleState();
		assertEquals(State.SELECTED, patient.getState());
		assertEquals(State.SELECTED, root.getState());
		// Toggling a fully selected group clears every descendant, down to Code inside Address.
		patient.toggleState();
		assertEquals("children and grandchildren follow", State.NOT_SELECTED, ((CompareTableModel.CompareNode) address.getChildAt(1)).getState());
		assertEquals(State.NOT_SELECTED, root.getState());

		// Once expanded there are six rows: Patient, Surname, Name, Address, City and Code, with
		// no row for the root. Column 1 is the left value and column 2 the right, hence JOHN at
		// row 2 and 0002 at row 5.
		JXTreeTable table = new JXTreeTable(model);
		table.expandAll();
		assertEquals(6, table.getRowCount());
		assertEquals("Name", table.getValueAt(2, 0));
		assertEquals("JOHN", table.getValueAt(2, 1));
		assertEquals("0002", table.getValueAt(5, 2));
	}

	@Test
	public void updateCompareModelDerivesAndPropagatesSelection() {
		// This model has an extra first column, so column 0 holds the selection state and column 3
		// the update side.
		UpdateCompareTableModel model = new UpdateCompareTableModel(new String[] { "", "Attribute", "Current", "Update" });
		UpdateCompareTableModel.RootCompareNode root = (UpdateCompareTableModel.RootCompareNode) model.getRoot();
		UpdateCompareTableModel.AttributeGroupNode patient = model.new AttributeGroupNode(root, "Patient");
		AttributeMap[] maps = patients();
		// Only the left copy loses its Address group.
		maps[0].remove("Address");
		patient.buildFromAttributeMaps(maps[0], maps[1]);
		root.setChildren(new UpdateCompareTableModel.CompareNode[] { patient });

		UpdateCompareTableModel.CompareNode surname = patient.getChildAt(0);
		assertNull(surname.getState());
		assertEquals(State.SELECTED, patient.getChildAt(1).getState());
		assertEquals(State.PARTIALY_SELECTED, patient.getState());
		// Column 3 is the update side, taken from the right map, hence JON rather than JOHN.
		assertEquals("JON", model.getValueAt(patient.getChildAt(1), 3));

		surname.toggleState();
		assertEquals(State.SELECTED, patient.getState());
		// The patient is SELECTED at this point, so toggling clears it and both leaves, including
		// Surname, which started with no state.
		patient.toggleState();
		assertEquals(State.NOT_SELECTED, surname.getState());
		assertEquals(State.NOT_SELECTED, patient.getChildAt(1).getState());
	}

	@Test
	public void updateCompareModelReachesEveryLevel() {
		UpdateCompareTableModel model = new UpdateCompareTableModel(new String[] { "", "Attribute", "Current", "Update" });
		UpdateCompareTableModel.RootCompareNode root = (UpdateCompareTableModel.RootCompareNode) model.getRoot();
		UpdateCompareTableModel.AttributeGroupNode patient = model.new AttributeGroupNode(root, "Patient");
		AttributeMap[] maps = histories();
		patient.buildFromAttributeMaps(maps[0], maps[1]);
		root.setChildren(new UpdateCompareTableModel.CompareNode[] { patient });
		assertEquals("a group the right side lacks is all new", State.SELECTED, patient.getChildAt(1).getState());

		// Same path as in the first test, through Medical to Allergies. Latex is the second child
		// of Allergies.
		UpdateCompareTableModel.CompareNode allergies = (UpdateCompareTableModel.CompareNode) patient.getChildAt(0).getChildAt(0);
		UpdateCompareTableModel.CompareNode latex = (UpdateCompareTableModel.CompareNode) allergies.getChildAt(1);
		((UpdateCompareTableModel.CompareNode) allergies.getChildAt(0)).toggleState();
		assertEquals(State.PARTIALY_SELECTED, root.getState());
		// The patient is PARTIALY_SELECTED here, and toggling it selects every descendant,
		// reaching Latex three levels down.
		patient.toggleState();
		assertEquals(State.SELECTED, latex.getState());
		assertEquals("the selection column shows the state", State.SELECTED, model.getValueAt(latex, 0));
	}
}
