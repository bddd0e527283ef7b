/* Replacement for the maker's library class componente.EddyListModel (not available): written from its callers. */
package componente;

import javax.swing.DefaultListModel;

/** The list model that feeds a JList (callers fill it with addElement). */
public class EddyListModel extends DefaultListModel {
}
