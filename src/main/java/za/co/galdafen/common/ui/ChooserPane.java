/*
 * Shows a modal dialog holding a single-selection table whose header and columns are read from an
 * XML configuration and whose rows come from a ChooserModel. Callers set a configuration source,
 * and optionally a model and an item action, before calling showChooser. showChooser parses the
 * XML into a header, a column model and a button bar, wraps this panel in a dialog and blocks
 * until the dialog closes. The OK button stores the chosen row's item and sets the result code,
 * while Cancel or closing the window leaves the result as cancelled. A double-click, Enter or
 * Space on a row hands that row's item to the item action, if one is set.
 */
package za.co.galdafen.common.ui;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.table.TableCellRenderer;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jdesktop.swingx.JXHeader;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.DefaultTableColumnModelExt;
import org.jdesktop.swingx.table.TableColumnExt;
import org.jdesktop.swingx.table.TableColumnModelExt;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import za.co.galdafen.oaf.Application;
import za.co.galdafen.oaf.components.table.DateCellRenderer;
import za.co.galdafen.plaf.MesLookAndFeel;
import za.co.galdafen.ui.GaldaFen;
import za.co.galdafen.utils.LoggingPrintStream;
import za.co.galdafen.utils.Utils;

public class ChooserPane extends JXPanel {
	/**
	 * Action map key shared by the Enter and Space bindings in buildCenterPanel and the action
	 * that configureTableAction installs.
	 */
	private static final String CHOOSE_ROW_ACTION = "chooseRow";
	private static final Logger logger = Logger.getLogger(ChooserPane.class.getName());
	
	/**
	 * Result codes returned by showChooser. OK and error reuse the JOptionPane values 0 and -1,
	 * and cancelled is 1, so the three stay distinct.
	 */
	public static final int OPTION_OK = JOptionPane.OK_OPTION;
	public static final int OPTION_CANCELLED = 1;
	public static final int OPTION_ERROR = JOptionPane.CLOSED_OPTION;
	
    private JXHeader header;
    private JXPanel centerPanel;
	private String title;
	/**
	 * XML source read again on every showChooser call. It must be set first, or buildComponents
	 * throws and the result becomes OPTION_ERROR.
	 */
	private InputSource configuration;
	private ChooserModel chooserModel;
	
	/**
	 * Reset to cancelled at the start of each showChooser, so a dialog closed from its title bar
	 * reports cancelled.
	 */
	private int result = OPTION_CANCELLED;
	/**
	 * Null until showChooser creates it, and the OK and Cancel handlers dispose it only when it is
	 * set.
	 */
	private JDialog dialog = null;
	private ChooserTableModel tableModel;
	private JXTable table;
	/**
	 * Item of the row accepted with OK. A cancelled chooser leaves the earlier value in place.
	 */
	private Object selection;
	/**
	 * Optional action run on a double-click, Enter or Space, receiving the row's item under the
	 * value key "selection".
	 */
	private Action itemAction;
	
	/**
	 * Walks up the parent chain to the first Frame or Dialog, falling back to the shared root
	 * frame when the chain reaches null. For example, a button in a panel inside a JFrame
	 * resolves, via the panel, to that JFrame, which then owns the dialog.
	 */
	private static Window getWindowForComponent(Component parentComponent)
			throws HeadlessException {
		if (parentComponent == null)
			return JOptionPane.getRootFrame();
		if (parentComponent instanceof Frame
				|| parentComponent instanceof Dialog)
			return (Window) parentComponent;
		return getWindowForComponent(parentComponent.getParent());
	}

	/**
	 * Rebuilds every component from the configuration on each call, so a changed XML or model
	 * takes effect on the next show. Any exception while building is logged and turns into
	 * OPTION_ERROR without showing anything. Otherwise setVisible blocks, under application
	 * modality, until a button or the window close disposes the dialog, and the result read
	 * afterwards reflects that choice.
	 */
	public int showChooser(Component parent, String title) {
		result = OPTION_CANCELLED;
		if (chooserModel == null) {
			// Without a model, the table gets one with zero rows instead of a null.
			createDefaultModel();
		}
		try {
			buildComponents(configuration, chooserModel);

			dialog = new JDialog(getWindowForComponent(parent),
					Dialog.ModalityType.APPLICATION_MODAL);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	
			// Add contents
			dialog.setContentPane(this);
	
			dialog.setTitle(title);
	
			// Packs before positioning, so centring uses the final size.
			dialog.pack();
			dialog.setLocationRelativeTo(dialog.getParent());
		} catch (Exception e) {
			e.printStackTrace(LoggingPrintStream.getInstance());
			result = OPTION_ERROR;
		}
		// On error the dialog may never have been created, so showing it is skipped.
		if (result != OPTION_ERROR) {
			dialog.setVisible(true);
		}
		return getResult();
	}

	/**
	 * Model with no rows whose lookups all return null.
	 */
	private void createDefaultModel() {
		chooserModel = new ChooserModel() {
			
			@Override
			public Object getValue(int row, String colId) {
				return null;
			}
			
			@Override
			public int getRowCount() {
				return 0;
			}

			@Override
			public Object getItem(int row) {
				return null;
			}
		};
	}
	
	public ChooserPane() {
		super();
		initialize();
	}
	
    /**
     * In a GUI builder at design time this adds a sample header. At run time the panel stays empty
     * until buildComponents fills it.
     */
    private void initialize() {
    	this.setLayout(new BorderLayout(3, 3));
    	if (Beans.isDesignTime()) {
            header = new JXHeader();
            header.setTitle("title");
            header.setDescription("The Description goes here...");
    		this.add(header, BorderLayout.NORTH);
            
            centerPanel = new JXPanel();
            centerPanel.setLayout(new BorderLayout());
            centerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            
            JXTable table = new JXTable();
            table.setColumnControlVisible(true);
            JScrollPane scrollPane = new JScrollPane();
            scrollPane.setViewportView(table);
            centerPanel .add(scrollPane, BorderLayout.CENTER);
		}
	}
    
	/**
	 * Parses the configuration with external entities and entity expansion turned off. It then
	 * replaces this panel's contents with the header, if any, and the table panel. Parser setup
	 * and XML errors are rethrown wrapped in IOException.
	 */
	private void buildComponents(InputSource inputFile, ChooserModel chooserModel) throws IOException {
		if (inputFile == null) {
			throw new IOException("No Configuration file has been set");
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(inputFile);
			// The chooser element is the root element of the document. Its attributes and
			// column children drive the whole layout.
			Node chooserNode = doc.getDocumentElement();
			header = buildHeader(chooserNode);

			// Clears earlier contents, so repeated showChooser calls do not stack old headers and
			// tables.
			this.removeAll();
			if (header != null) {
				add(header, BorderLayout.NORTH);
			}
			
			add(buildCenterPanel(chooserNode, chooserModel), BorderLayout.CENTER);
			
		} catch (ParserConfigurationException e) {
			throw new IOException(e);
		} catch (SAXException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Returns null when the root has neither a title nor a description attribute, and then no
	 * header is added.
	 */
	private static JXHeader buildHeader(Node chooserNode) {
		String title = getAttributeValue(chooserNode, "title");
		String description = getAttributeValue(chooserNode, "description");
		JXHeader header = null;
		if (title != null || description != null) {
		    header = new JXHeader();
		    header.setTitle(title);
		    header.setDescription(description);
		}
		return header;
	}

	/**
	 * The ChooserTableModel is given the same column model the table uses and reads column ids
	 * from it to ask the ChooserModel for cell values. A double-click and Enter or Space all lead
	 * to rowActioned. configureTableAction is called only after table is assigned, because it does
	 * nothing while table is null.
	 */
	private JXPanel buildCenterPanel(Node chooserNode, ChooserModel chooserModel) {
		centerPanel = new JXPanel();
        centerPanel.setLayout(new BorderLayout());
        centerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // Build Table
        table = new JXTable();
        // Single selection, so OK and the row action each see exactly one row.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setColumnControlVisible(true);
        TableColumnModelExt columnModel = buildColumns(chooserNode);
		tableModel = new ChooserTableModel(table, columnModel);
		tableModel.setChooserModel(chooserModel);
		table.setModel(tableModel);
		// Set after the model, because a new model makes the table regenerate default columns,
		// which would replace the configured ones.
		table.setColumnModel(columnModel);
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() > 1) {
					if (itemAction != null) {
						rowActioned(new ActionEvent(ChooserPane.this, ActionEvent.ACTION_PERFORMED, null));
					}
				}
			}
		});
		// Uses the ancestor-of-focused map, so the keys also work when focus is in a child of the
		// table, such as an editor.
		InputMap inputMap = table.getInputMap(JXTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), CHOOSE_ROW_ACTION);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), CHOOSE_ROW_ACTION);
		configureTableAction();
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setViewportView(table);
        centerPanel.add(scrollPane, BorderLayout.CENTER);
        centerPanel.add(buildButtonBar(), BorderLayout.SOUTH);
        return centerPanel;
	}

	/**
	 * Each column element becomes one column, in document order, and its model index is its
	 * position among the column elements. For example, the second column element gets model index
	 * 1. Other child nodes, such as whitespace text, are skipped. Defaults are resizable true,
	 * editable false and visible true, and a preferred width is set only when that attribute
	 * exists.
	 */
	private static DefaultTableColumnModelExt buildColumns(Node chooserNode) {
		DefaultTableColumnModelExt columnModel = new DefaultTableColumnModelExt();
		NodeList childNodes = chooserNode.getChildNodes();
		int colIndex = 0;
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node child = childNodes.item(i);
			if (child.getNodeName().equals("column")) {
				TableColumnExt column = new TableColumnExt();
				column.setIdentifier(getAttributeValue(child, "id"));
				column.setTitle(getAttributeValue(child, "title"));
				column.setResizable(getBooleanAttributeValue(child, "resizable", true));
				column.setEditable(getBooleanAttributeValue(child, "editable", false));
				if (child.getAttributes().getNamedItem("preferredWidth") != null) {
					column.setPreferredWidth(getIntAttributeValue(child, "preferredWidth"));
				}
				
				column.setVisible(getBooleanAttributeValue(child, "visible", true));
				column.setModelIndex(colIndex++);
				
			    String type = getAttributeValue(child, "type");
			    String format = getAttributeValue(child, "format");
			    TableCellRenderer renderer = createRenderer(type, format);
			    if (renderer != null) {
			    	column.setCellRenderer(renderer);
			    }
			    columnModel.addColumn(column);
			}
		}
		return columnModel;
	}
	
	/**
	 * Loads the class named by type, and only java.util.Date or a subclass gets a date renderer,
	 * using format or the default date pattern. For example, java.sql.Timestamp qualifies. Any
	 * other type, or none, keeps the default renderer, and an unknown class name is shown to the
	 * user and likewise keeps it.
	 */
	private static TableCellRenderer createRenderer(String type, String format) {
		DateCellRenderer renderer = null;
		if (type != null) {
			try {
				Class<?> clazz = Class.forName(type);
				if (Date.class.isAssignableFrom(clazz)) {
					renderer = new DateCellRenderer(format == null ? Utils.getDefaultDateFormatPattern() : format);
				}
			} catch (ClassNotFoundException e) {
				GaldaFen.showException(e);
			}
		}
		return renderer;
	}

    public int getResult() {
		return result;
	}

	/**
	 * Any value other than a case-insensitive "true", such as "yes", reads as false.
	 */
	private static boolean getBooleanAttributeValue(Node node, String attributeName, boolean defaultValue) {
		String value = getAttributeValue(node, attributeName);
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}

	/**
	 * A missing or empty value gives Integer.MIN_VALUE. A non-numeric value throws
	 * NumberFormatException, which reaches showChooser and becomes OPTION_ERROR.
	 */
	private static int getIntAttributeValue(Node node, String attributeName) {
		String value = getAttributeValue(node, attributeName);
		return value == null || value.length() == 0 ? Integer.MIN_VALUE : Integer.parseInt(value);
	}

	private static String getAttributeValue(Node node, String attributeName) {
		Node attribNode = node.getAttributes().getNamedItem(attributeName);
		return attribNode == null ? null : attribNode.getNodeValue();
	}
	
	/**
	 * The glue column pushes both buttons to the right, with OK in column 2, a related gap in
	 * column 3 and Cancel in column 4.
	 */
	private JXPanel buildButtonBar() {
		JXPanel buttonBar = new JXPanel();
        buttonBar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
        PanelBuilder buttonBarBuilder = new PanelBuilder(new FormLayout (new ColumnSpec[]{
        						FormFactory.GLUE_COLSPEC,
        						FormFactory.BUTTON_COLSPEC,
        						FormFactory.RELATED_GAP_COLSPEC, 
        						FormFactory.BUTTON_COLSPEC,
            		}, RowSpec.decodeSpecs("pref")), buttonBar);
        CellConstraints cc = new CellConstraints();
		JButton okButton = new JButton();
		okButton.setText("Ok");
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		});
		JButton cancelButton = new JButton();
		cancelButton.setText("Cancel");
	    cancelButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					result = OPTION_CANCELLED;
					if (dialog != null) {
						dialog.dispose();
					}
				}
			});

	    buttonBarBuilder.add(okButton, cc.xy(2,1));
	    buttonBarBuilder.add(cancelButton, cc.xy(4,1));
		return buttonBar;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Stores the file as a URI system id, so it is only opened when showChooser parses it, and a
	 * missing file surfaces then as OPTION_ERROR.
	 */
	public void setConfigurationFile(File configurationFile) {
		configuration = new InputSource(configurationFile.toURI().toASCIIString());
	}

	public void setConfigurationSource(InputSource configuration) {
		this.configuration = configuration;
	}

	public ChooserModel getChooserModel() {
		return chooserModel;
	}

	public void setChooserModel(ChooserModel chooserModel) {
		this.chooserModel = chooserModel;
	}

	/**
	 * Manual launcher that reads listchooser.xml from the application folder and shows it with the
	 * empty default model.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
				    UIManager.setLookAndFeel(new MesLookAndFeel());
				} catch (UnsupportedLookAndFeelException e) {
					e.printStackTrace();
				}
				ChooserPane chooserPane = new ChooserPane();
				chooserPane.setConfigurationFile(new File(Application.getApplicationFolder(),"listchooser.xml"));
				chooserPane.showChooser(null, "Test");
			}
		});
	}

	/**
	 * With no row selected, this shows a validation message and keeps the dialog open. Otherwise
	 * it records OK and the row's item for getSelection before closing.
	 */
	protected void okButtonActionPerformed(ActionEvent evt) {
		if (table.getSelectedRow() < 0) {
			GaldaFen.showValidationError("Please select an item from the list");
			return;
		}
		
		result = OPTION_OK;
		selection = tableModel.getItemAt(table.getSelectedRow());
		if (dialog != null) {
			dialog.dispose();
		}
	}

	public Object getSelection() {
		return selection;
	}
	
	/**
	 * May be called before or after the table exists, because configureTableAction is re-run
	 * whenever the table is built.
	 */
	public void setItemAction(Action action) {
		itemAction = action;
		configureTableAction();
	}
	
	private void configureTableAction() {
		if (table != null) {
			table.getActionMap().put(CHOOSE_ROW_ACTION, new AbstractAction() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					rowActioned(e);
				}
			});
		}
	}
	
	/**
	 * Puts the row's item into the action under "selection" before invoking it, so the action can
	 * read it with getValue("selection").
	 */
	private void rowActioned(ActionEvent evt) {
		if (itemAction == null) {
			return;
		}
		itemAction.putValue("selection", tableModel.getItemAt(table.getSelectedRow()));
		itemAction.actionPerformed(evt);
	}

}
