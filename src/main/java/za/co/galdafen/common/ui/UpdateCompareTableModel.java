/*
 * Builds a four-column tree table that compares a left and a right attribute map side by side,
 * with a tri-state selection checkbox on every row. AttributeGroupNode.buildFromAttributeMaps
 * walks the left map, recursing into nested AttributeMap values to make group rows and creating
 * AttributeNode leaves for plain values. Leaves whose two values differ start out SELECTED. A
 * group's state is derived from its children by updateState. toggleState flips one node, pushes
 * the new state down to every descendant, and then recalculates each ancestor up to the root. The
 * node classes are inner classes, so they fire their change events through the enclosing model's
 * modelSupport and getPathToRoot.
 */
package za.co.galdafen.common.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableNode;

import za.co.galdafen.oaf.components.TristateCheckBox.State;
import za.co.galdafen.utils.Copyright;
import za.co.galdafen.utils.Utils;

@Copyright("2008 Medical EDI Services. All rights reserved")
public class UpdateCompareTableModel extends DefaultTreeTableModel {

	/**
	 * Starts with an empty RootCompareNode whose children must be supplied later through
	 * setChildren or buildFromAttributeMaps.
	 */
	public UpdateCompareTableModel() {
		this.root = new RootCompareNode();
	}
	public UpdateCompareTableModel(RootCompareNode root) {
		super(root);
	}
	public UpdateCompareTableModel(RootCompareNode root, List<?> columnNames) {
		super(root, columnNames);
	}
	/**
	 * The names only label the columns; getColumnCount stays at 4 whatever length the array has.
	 */
	public UpdateCompareTableModel(String[] columnNames) {
		this();
		this.columnIdentifiers = Arrays.asList(columnNames);
	}
	
	/**
	 * Fixed layout that AttributeNode.getValueAt relies on: column 0 is the selection state, 1 the
	 * attribute name, 2 the left value and 3 the right value.
	 */
	@Override
	public int getColumnCount() {
		return 4;
	}
	
	/**
	 * The model methods below cast to CompareNode, so any other node type in the tree fails with a
	 * ClassCastException.
	 */
	@Override
	public Object getValueAt(Object node, int column) {
		return ((CompareNode)node).getValueAt(column);
	}

    @Override
    public Object getChild(Object parent, int index) {
        return ((CompareNode)parent).getChildAt(index);
    }

    @Override
    public int getChildCount(Object parent) {
        return ((CompareNode)parent).getChildCount();
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        return ((CompareNode)parent).getIndex((CompareNode)child);
    }

    /**
     * Contract shared by every row of the tree: a tri-state selection plus a key; getChildCount is
     * redeclared here so the model can call it on the interface type.
     */
    public interface CompareNode extends TreeTableNode {

        public int getChildCount();
        
        public State getState();
        
        public void toggleState();

        public void setState(State state);
        
        public void updateState();
        
        public String getKey();
    }

    /**
     * Keeps the state, parent link and key common to group and leaf rows; the state stays null
     * until something sets it, and updateState counts null the same as NOT_SELECTED.
     */
    protected abstract class AbstractNode implements CompareNode {

        protected State state;
        protected CompareNode parent;
        
        private String key;

        
        protected AbstractNode(CompareNode parent, String key) {
            this.parent = parent;
            this.key = key;
        }

        public int getColumnCount() {
            return UpdateCompareTableModel.this.getColumnCount();
        }

        public TreeTableNode getParent() {
            return this.parent;
        }

        /**
         * The node serves as its own user object.
         */
        public Object getUserObject() {
            return this;
        }
        
        /**
         * Only the checkbox column is editable.
         */
        public boolean isEditable(int column) {
            if (column == 0) {
                return true;
            }
            return false;
        }
 
        public void setUserObject(Object userObject) {

        }

        public boolean getAllowsChildren() {
            return !isLeaf();
        }
    
        /**
         * Switches to SELECTED unless already SELECTED, then pushes the new state to all its
         * descendants.
         */
        public void toggleState() {
            if (!Utils.equals(state, State.SELECTED)) {
                state = State.SELECTED;
            } else {
                state = State.NOT_SELECTED;
            }
            // The list grows while it is being read by index, so the descendants are visited
            // breadth-first without recursion; each setState call fires its own path-changed
            // event.
            List<CompareNode> nodes = new ArrayList<CompareNode>();
            nodes.add(this);
            for (int i = 0; i < nodes.size(); i++) {
                Enumeration<? extends TreeTableNode> e = nodes.get(i).children();
                while (e.hasMoreElements()) {
                    CompareNode child = (CompareNode)e.nextElement();
                    child.setState(state);
                    nodes.add(child);
                }
            }
            modelSupport.firePathChanged(new TreePath(getPathToRoot(this)));
            // Walks the recalculation upward, from the parent to the root.
            for (CompareNode ancestor = parent; ancestor != null; ancestor = (CompareNode)ancestor.getParent()) {
                ancestor.updateState();
            }
        }
        
        public State getState() {
            return state;
        }
        
        public void setState(State state) {
            setState(state, true);
        }

        private void setState(State state, boolean fireEvents) {
            this.state = state;
            if (fireEvents) {
                modelSupport.firePathChanged(new TreePath(getPathToRoot(this)));           
            }
        }

        public void setValueAt(Object value, int column) {
        
        }

        public void updateState() {
            updateState(true);
        }
        
        /**
         * With three children of which two are SELECTED and one is NOT_SELECTED, the count ends at
         * 2, which is neither 0 nor 3, so the node becomes PARTIALY_SELECTED. A node with no
         * children keeps its current state.
         */
        protected void updateState(boolean fireEvents) {
            
            int childCount = getChildCount();
            int selectedCount = 0; 

            if (childCount > 0) {
            
                Enumeration<? extends TreeTableNode> e = children();
                while (e.hasMoreElements()) {
                    CompareNode child = (CompareNode)e.nextElement();
                    if (State.SELECTED.equals(child.getState())) {
                        selectedCount++;
                    } else if (State.PARTIALY_SELECTED.equals(child.getState())) {
                        // one partially selected child makes this node partially selected
                        setState(State.PARTIALY_SELECTED, fireEvents);
                        return;
                    }
                }
                // Children that are null or NOT_SELECTED are not counted, so they leave
                // selectedCount unchanged.
                if (selectedCount == 0) {
                    setState(State.NOT_SELECTED, fireEvents);
                } else if (selectedCount == childCount) {
                    setState(State.SELECTED, fireEvents);
                } else {
                    setState(State.PARTIALY_SELECTED, fireEvents);
                }
            }
        }
        /**
         * @return the key
         */
        public String getKey() {
            return key;
        }        
    }

    /**
     * Holds its children in an array that stays null until set; getChildCount reports 0 in that
     * case.
     */
    abstract class GroupCompareNode extends AbstractNode {

        protected CompareNode[] children;

        protected GroupCompareNode(CompareNode parent, String key) {
            super(parent, key);
        }
        public CompareNode getChildAt(int index) {
            return children[index];
        }

        public int getChildCount() {
            return children == null ? 0 : children.length;
        }

        /**
         * Uses equals, which none of these node classes override, so the match is by identity;
         * returns -1 when the node is not a child.
         */
        public int getIndex(TreeNode child) {
            for (int i=0; i < children.length; i++) {
                if (children[i].equals(child)) {
                    return i;
                }
            }
            return -1;
        }

        public boolean isLeaf() {
            return false;
        }

        /**
         * Each call returns a fresh enumeration that walks the array as it stands at that moment.
         */
        public Enumeration<? extends TreeTableNode> children() {

            Enumeration<CompareNode> ret = new Enumeration<CompareNode>() {
                int idx = 0;
                public CompareNode nextElement() {
                    return children[idx++];
                }
                public boolean hasMoreElements() {
                    if (idx < children.length) {
                        return true;
                    }
                    return false;
                }
            };
            return ret;
        }

        public Object getValueAt(int column) {
            return (column == 0) ? toString() : null;
        }

        /**
         * Stores a copy of the array, so later changes to the caller's array do not affect the
         * tree, and tells listeners that the whole subtree below this node has changed.
         */
        public void setChildren(CompareNode[] children) {
            this.children = children == null ? null : Arrays.copyOf(children, children.length);
            // fireTreeStructure changed
            modelSupport.fireTreeStructureChanged(new TreePath(getPathToRoot(this)));
        }
    }

    /**
     * Returns null for every column, so the root row shows nothing.
     */
    public class RootCompareNode extends GroupCompareNode {

        protected RootCompareNode() {
            super(null, "root");
        }
        @Override
        public String toString() {
            return "Root";
        }
        public Object getValueAt(int column) {
            return null;
        }
    }

    protected class AttributeGroupNode extends GroupCompareNode {

        private String name;

        public AttributeGroupNode(CompareNode parent, String name) {
            super(parent, name);
            this.name = name;
        }
        
        /**
         * Only keys of the left map become rows, so an entry that exists only in the right map is
         * not shown. With left {a=1, b=2} and right {a=1, b=3}, leaf a keeps a null state and leaf
         * b is SELECTED, so the group ends up PARTIALY_SELECTED.
         */
        public void buildFromAttributeMaps(AttributeMap leftMap, AttributeMap rightMap) {

            Set<Map.Entry<String, Object>> entries = leftMap.entrySet();
            
            ArrayList<CompareNode> childNodes = new ArrayList<CompareNode>(leftMap.size());
            
            for (Map.Entry<String, Object> entry: entries) {
                
                String attributeName = entry.getKey();
                Object leftValue = entry.getValue();
                // When there is no right map, every right value is null.
                Object rightValue = rightMap == null ? null : rightMap.get(attributeName);
                
                if (leftValue instanceof AttributeMap) {

                    AttributeGroupNode child = new AttributeGroupNode(AttributeGroupNode.this, attributeName);
                    // Nested groups are built before being added, so their own state is already
                    // derived when this group counts them.
                    // A group missing from the right map, or a plain value there, is compared
                    // with nothing.
                    child.buildFromAttributeMaps((AttributeMap)leftValue, rightValue instanceof AttributeMap ? (AttributeMap)rightValue : null);
                    childNodes.add(child);
                    
                } else {
                    // Leaves with equal values keep a null state, which counts as not selected.
                    AttributeNode child = new AttributeNode(AttributeGroupNode.this, attributeName, leftValue, rightValue);
                    if (!Utils.equals(leftValue, rightValue)) {
                        child.state = State.SELECTED;
                    }
                    childNodes.add(child);
                }
            }
            // The array is assigned directly instead of through setChildren, and the state is
            // derived with events off, so building fires no model events.
            this.children = childNodes.toArray(new CompareNode[childNodes.size()]);
            updateState(false);
        }
        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Leaf row that shows one attribute's state, name and two values. It never has children.
     */
    protected final class AttributeNode extends AbstractNode {

        private String attributeName;
        private Object leftValue;
        private Object rightValue;
        
        
        public AttributeNode(CompareNode parent, String attributeName, Object leftValue, Object rightValue) {
            this(parent, attributeName, attributeName, leftValue, rightValue);
        }
                
        /**
         * The key identifies the row, and attributeName is the text shown in column 1; the
         * four-argument constructor uses the name for both.
         */
        public AttributeNode(CompareNode parent, String attributeKey, String attributeName, Object leftValue, Object rightValue) {
            super(parent, attributeKey);
            this.attributeName = attributeName;
            this.leftValue = leftValue;
            this.rightValue = rightValue;
        }
        
        public CompareNode getChildAt(int index) {
            return null;
        }

        public int getChildCount() {
            return 0;
        }

        public int getIndex(TreeNode node) {
            return -1;
        }

        public Object getValueAt(int column) {
            
            switch(column) {
                case 0:
                    return state;
                case 1:
                    return attributeName;
                case 2:
                    return leftValue;
                case 3:
                    return rightValue;
                default:
                        return null;
            }
        }

        @Override
        public final boolean isLeaf() {
            return true;
        }

        /**
         * Always empty, which lets toggleState and updateState iterate over leaves without a
         * special case.
         */
        public Enumeration<? extends TreeTableNode> children() {
            return new Enumeration<CompareNode>() {

                public CompareNode nextElement() {
                    return null;
                }

                public boolean hasMoreElements() {
                    return false;
                }

            };
        }

        @Override
        public String toString() {
            return attributeName;
        }
    }
}
