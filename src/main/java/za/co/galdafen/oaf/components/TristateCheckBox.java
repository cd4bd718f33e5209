package za.co.galdafen.oaf.components;

import javax.swing.ButtonModel;
import javax.swing.JCheckBox;

/**
 * A check box that can also be partly selected. A partly selected box shows ticked and pressed.
 */
public class TristateCheckBox extends JCheckBox
{
	public enum State
	{
		SELECTED, PARTIALY_SELECTED, NOT_SELECTED
	}

	private State state = State.NOT_SELECTED;

	public State getState()
	{
		return state;
	}

	public void setState(State state)
	{
		this.state = state;
		boolean partial = state == State.PARTIALY_SELECTED;
		ButtonModel model = getModel();
		model.setArmed(partial);
		model.setPressed(partial);
		setSelected(state != State.NOT_SELECTED);
	}
}
