/*
 * Holds a three-column tree of differences between two attribute maps for a tree table, and each
 * node carries a tristate selection. AttributeGroupNode.buildFromAttributeMaps walks the left map,
 * making a group for each nested map and a leaf for each other value. It preselects the leaves
 * whose left and right values differ. Toggling a node pushes its new state down to all descendants
 * and then recalculates each ancestor from its children. Path-changed events go through the model
 * support so the view repaints.
 */
package za.co.galdafen.common.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableNode;

import za.co.galdafen.oaf.components.TristateCheckBox.State;
import za.co.galdafen.utils.Copyright;
import za.co.galdafen.utils.Utils;

@Copyright("2008 Acme Corp. All rights reserved")
public class CompareTableModel extends DefaultTreeTableModel {

	/**
	 * Every node given to the tree-table methods below is cast to this type.
	 */
	public interface CompareNode extends TreeTableNode {
		int getChildCount();
		State getState();
		void toggleState();
		void setState(State state);
		void updateState();
		String getKey();
	}
	
	
	/**
	 * Holds the state, the parent and the key, and serves as its own user object.
	 */
	protected abstract class AbstractNode implements CompareNode {
		
		/**
		 * Starts as null until set or computed, and toggleState treats null like not selected.
		 */
		protected State state;
		protected CompareNode parent;
		private String key;
	
		protected AbstractNode(CompareNode parent, String key) {
			this.parent = parent;
			this.key = key;
		}
		
		@Override
		public int getColumnCount() {
			return CompareTableModel.this.getColumnCount();
		}
	
		@Override
		public TreeTableNode getParent() {
			return parent;
		}
		
		@Override
		public Object getUserObject() {
			return this;
		}
	
		@Override
		public boolean isEditable(int column) {
			return false;
		}
	
		@Override
		public void setUserObject(Object userObject) {
		}
		
		@Override
		public boolean getAllowsChildren() {
			return !isLeaf();
		}
	
		/**
		 * Any state other than SELECTED, including null or partial, becomes SELECTED, and SELECTED
		 * becomes NOT_SELECTED. All descendants then get the same state, and the parent recomputes
		 * its own state from its children.
		 */
		@Override
		public void toggleState() {
			
			if (!Utils.equals(state, State.SELECTED)) {
				state = State.SELECTED;
			} else {
				state = State.NOT_SELECTED;
			}
			propagateState(this);
			CompareTableModel.this.modelSupport.firePathChanged(new TreePath(getPathToRoot(this)));
			parent.updateState();
		}
	
		/**
		 * Copies this node's state, not the child's, to every descendant recursively. Each
		 * setState fires its own path change.
		 */
		private void propagateState(CompareNode node) {
			Enumeration<? extends TreeTableNode> e = node.children();
			while (e.hasMoreElements()) {
				CompareNode child = (CompareNode) e.nextElement();
				child.setState(this.state);
				propagateState(child);
			}
		}
	
		@Override
		public State getState() {
			return state;
		}
	
		@Override
		public void setState(State state) {
			setState(state, true);
		}
		
		/**
		 * Passing false skips events, which buildFromAttributeMaps uses while the nodes are not
		 * yet attached.
		 */
		private void setState(State state, boolean fireEvents) {
			this.state = state;
			if (fireEvents) {
				CompareTableModel.this.modelSupport.firePathChanged(new TreePath(getPathToRoot(this)));
			}
		}
	
		@Override
		public void setValueAt(Object value, int column) {
		}
	
		@Override
		public void updateState() {
			updateState(true);
		}
	
		/**
		 * Counts SELECTED children, and any partial child forces a partial result. For example,
		 * three children in the states SELECTED, NOT_SELECTED and SELECTED give a count of 2,
		 * which is not 3, so the result is PARTIALY_SELECTED. A node with no children keeps its
		 * own state. Either way the recalculation then climbs to the root through each parent.
		 */
		protected void updateState(boolean fireEvents) {
			int childCount = getChildCount();
			int selectedCount = 0;
			if (childCount > 0) {
				Enumeration<? extends TreeTableNode> e = children();
				while (e.hasMoreElements()) {
					CompareNode child = (CompareNode) e.nextElement();
					if (State.SELECTED.equals(child.getState())) {
						selectedCount++;
						continue;
					} else if (State.PARTIALY_SELECTED.equals(child.getState())) {
						// Neither none nor all selected, so this node is partial below.
						selectedCount = -1;
						break;
					}
				}
				if (selectedCount == 0) {
					setState(State.NOT_SELECTED, fireEvents);
				} else if (selectedCount == childCount) {
					setState(State.SELECTED, fireEvents);
				} else {
					setState(State.PARTIALY_SELECTED, fireEvents);
				}
			}
			if (parent != null) {
				parent.updateState();
			}
		}
	
		@Override
		public String getKey() {
			return key;
		}
	}

	abstract class GroupCompareNode extends AbstractNode {
	
		/**
		 * Null until setChildren or buildFromAttributeMaps assigns it, and getChildCount reports 0
		 * then.
		 */
		protected CompareNode[] children;
		
		protected GroupCompareNode(CompareNode parent, String key) {
			super(parent, key);
		}
		
		@Override
		public CompareNode getChildAt(int index) {
			return children[index];
		}
		
		@Override
		public int getChildCount() {
			return children == null ? 0 : children.length;
		}
		
		/**
		 * Matches with equals and returns -1 when the child is absent.
		 */
		@Override
		public int getIndex(TreeNode child) {
			for(int i=0; i < children.length; i++) {
				if (children[i].equals(child)) {
					return i;
				}
			}
			return -1;
		}
		
		@Override
		public boolean isLeaf() {
			return false;
		}
	
		/**
		 * Returns a fresh cursor on each call, reading the children array as it is at that moment.
		 */
		@Override
		public Enumeration<? extends  TreeTableNode> children() {
			Enumeration<CompareNode> ret = new Enumeration<CompareNode>() {
				
				int idx = 0;
				@Override
				public CompareNode nextElement() {
					return children[idx++];
				}
				
				@Override
				public boolean hasMoreElements() {
					if (idx < children.length) {
						return true;
					}
					return false;
				}
			};
			return ret;
		}
	
		@Override
		public Object getValueAt(int column) {
			return column == 0 ? this.toString() : null;
		}
	
		/**
		 * Copies the array, so later changes to the caller's array do not alter the tree, and then
		 * fires a structure change from this node down.
		 */
		public void setChildren(CompareNode[] children) {
			this.children = children == null ? null : Arrays.copyOf(children, children.length);
			modelSupport.fireTreeStructureChanged(new TreePath(getPathToRoot(this)));
		}
		
	}

	/**
	 * Top of the tree, with no parent, the key "root" and a blank row.
	 */
	public class RootCompareNode extends GroupCompareNode {
		
		protected RootCompareNode() {
			super(null, "root");
		}
		
		@Override
		public String toString() {
			return "Root";
		}
		
		@Override
		public Object getValueAt(int column) {
			return null;
		}
	}
	
	@SuppressWarnings("serial")
	protected final class AttributeNode extends AbstractNode {
		private String attributeName;
		private Object leftValue;
		private Object rightValue;
		
		public AttributeNode(CompareNode parent, String attributeName, Object leftValue, Object rightValue) {
			this(parent, attributeName, attributeName, leftValue, rightValue);
		}
		
		/**
		 * The key identifies the node and may differ from the displayed name.
		 */
		public AttributeNode(CompareNode parent, String attributeKey, String attributeName, Object leftValue, Object rightValue) {
			super(parent, attributeKey);
			this.attributeName = attributeName;
			this.leftValue = leftValue;
			this.rightValue = rightValue;
		}
	
		@Override
		public CompareNode getChildAt(int index) {
			return null;
		}
		
		@Override
		public int getChildCount() {
			return 0;
		}
		
		@Override
		public int getIndex(TreeNode child) {
			return -1;
		}
		
		@Override
		public Object getValueAt(int column) {
			// Column 0 is the name, 1 the left value and 2 the right value, matching the model's
			// three columns.
			switch (column) {
			case 0:
				return attributeName;
			case 1:
				return leftValue;
			case 2:
				return rightValue;
			default:
				break;
			}
			return null;
		}
		
		@Override
		public final boolean isLeaf() {
			return true;
		}
	
		@Override
		public String toString() {
			return attributeName;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public Enumeration<? extends TreeTableNode> children() {
			// Always empty, so propagateState stops at leaves.
			return new Enumeration<CompareNode>() {
				
				@Override
				public CompareNode nextElement() {
					return null;
				}
				
				@Override
				public boolean hasMoreElements() {
					return false;
				}
			};
		}
	}
	
	@SuppressWarnings("serial")
	protected class AttributeGroupNode extends GroupCompareNode {
	
		private String name;
		
		public AttributeGroupNode(CompareNode parent, String name) {
			super(parent, name);
			this.name = name;
		}
	
		/**
		 * Only keys of the left map appear, so keys found only in the right map are not shown. For
		 * example, left {a:1, b:{c:2}} against right {a:1, b:{c:3}} gives leaf a with a null state
		 * and group b with a SELECTED leaf c. Group b then becomes SELECTED (1 of 1), and this
		 * node becomes PARTIALY_SELECTED (1 of 2).
		 */
		public void buildFromAttributeMaps(AttributeMap leftMap, AttributeMap rightMap) {
			Set<Entry<String, Object>> entries = leftMap.entrySet();
			ArrayList<CompareNode> childNodes = new ArrayList<CompareNode>(leftMap.size());
			for(Entry<String, Object> entry : entries) {
				String attributeName = entry.getKey();
				Object leftValue = entry.getValue();
				Object rightValue = rightMap == null ? null : rightMap.get(attributeName);
				if (leftValue instanceof AttributeMap) {
					AttributeGroupNode child = new AttributeGroupNode(this, attributeName);
					// A group missing from the right map, or a plain value there, is compared with nothing.
					child.buildFromAttributeMaps((AttributeMap)leftValue, rightValue instanceof AttributeMap ? (AttributeMap)rightValue : null);
					childNodes.add(child);
				} else {
	                AttributeNode child = new AttributeNode(this, attributeName, leftValue, rightValue);
	                if (!Utils.equals(leftValue, rightValue)) {
	                	child.state = State.SELECTED;
	                }
					childNodes.add(child);
				}
			}
	    	// Assigns the array directly without a structure event. The silent updateState still
	    	// calls the parent's updateState, which does fire.
	    	children = childNodes.toArray(new CompareNode[childNodes.size()]);
        	updateState(false);
		}
		
		
		@Override
		public String toString() {
			return name;
		}
	
	}

	
	/**
	 * Starts with an empty root node.
	 */
	public CompareTableModel() {
		super();
		root = new RootCompareNode();
	}

	public CompareTableModel(RootCompareNode root) {
		super(root);
	}
	
	@SuppressWarnings("unchecked")
	public CompareTableModel(RootCompareNode root, List<?> columnNames) {
		super(root, columnNames);
	}
	
	/**
	 * Stores header names only, since getColumnCount stays fixed at 3.
	 */
	public CompareTableModel(String[] columnNames) {
		this();
		columnIdentifiers = Arrays.asList(columnNames);
	}
	
	/**
	 * Fixed at name, left value and right value, matching the node getValueAt methods.
	 */
	@Override
	public int getColumnCount() {
		return 3;
	}
	
	/**
	 * Every tree-table callback casts the node to CompareNode and delegates to it.
	 */
	@Override
	public Object getValueAt(Object node, int column) {
		return ((CompareNode) node).getValueAt(column);
	}

	@Override
	public Object getChild(Object parent, int index) {
		return ((CompareNode) parent).getChildAt(index);
	}

	@Override
	public int getChildCount(Object parent) {
		return ((CompareNode) parent).getChildCount();
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		return ((CompareNode) parent).getIndex((CompareNode) child);
	}
	
}
