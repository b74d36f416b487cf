import javax.swing.table.DefaultTableModel;

//
// Table model of the task, schedule, transfer and ftp log tables:
// Boolean columns show and edit as check boxes, ImageIcon columns show as icons,
// no other cell is edited in place
//

class MyTableModel extends DefaultTableModel {

	MyTableModel(Object[][] data, Object[] columnNames) {
		super(data, columnNames);
	}

	public Class getColumnClass(int column) {
		for (int row = 0; row < getRowCount(); row++) {
			Object value = getValueAt(row, column);
			if (value != null)
				return value.getClass();
		}
		return Object.class;
	}

	public boolean isCellEditable(int row, int column) {
		return getColumnClass(column) == Boolean.class;
	}

}
