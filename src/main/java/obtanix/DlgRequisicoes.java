/*
 * Shows a small dialog listing requisitions. The constructor runs a caller-supplied SQL query on
 * the given connection and puts the first column of every row, as text, into a JList.
 * initComponents builds and packs the dialog before the query runs, and the dialog is centered
 * afterwards using that packed size. F5, F6, the OK button and the window close button all end in
 * dispose, so the dialog returns nothing to read back and only displays data.
 */
package obtanix;

import componente.HotkeyDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgRequisicoes extends HotkeyDialog {

    /**
     * Both hotkey hooks just close the dialog, the same as the OK button labelled F6.
     */
    protected void eventoF5() {
        dispose();
    }

    protected void eventoF6() {
        dispose();
    }

    /**
     * sql must return at least one column, and only column 1 is read. It is read with getString,
     * so numbers or dates appear in their driver's string form, and a SQL NULL becomes a null
     * element.
     */
    public DlgRequisicoes(Connection transacao, String sql) {
        super(null, true);
        // The components must exist before the query fills list, and the pack inside
        // initComponents produces the size that the centering below depends on.
        this.initComponents();
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            // Rows keep the query order, and duplicate values are kept as separate entries.
            Vector v = new Vector();
            while (qry.next()) {
                v.add(qry.getString(1));
            }
            list.setListData(v);
            // Closes the statement created above, while the caller's Connection stays open because
            // the caller owns it.
            qry.getStatement().close();
            qry.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        // Example: a 1280x800 screen and a packed size of 260x300 give x = (1280-260)/2 = 510 and
        // y = (800-300)/2 = 250. A dialog larger than the screen gets a negative offset.
        Dimension dimension = this.getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - this.getSize().getHeight()) / 2;
        this.setLocation(x, y);
    }

    private void initComponents() {
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        jButton2 = new JButton();
        jSeparator3 = new JSeparator();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        jPanel3 = new JPanel();
        jScrollPane1 = new JScrollPane();
        list = new JList();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Parâmetros do RCMS");

        // White header strip with a 65 px preferred height, holding the title, the caption and the
        // icon.
        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        // Font style 1 is Font.BOLD and 0 is Font.PLAIN. If the font family is not installed, Java
        // falls back to a default font.
        jLabel1.setFont(new Font("Bitstream Vera Sans", 1, 12));
        jLabel1.setText("REQUISIÇÕES");

        jLabel2.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel2.setText("Requisições deste memorial:");

        jLabel3.setFont(new Font("Dialog", 1, 14));
        // The image must be on the classpath at this path.
        jLabel3.setIcon(new ImageIcon(getClass().getResource("/img/pedido.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The two labels stack on the left and the icon sits on the right. The gap between them
        // stretches up to Short.MAX_VALUE, so any extra width goes there.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, -1, Short.MAX_VALUE)
                .add(jLabel3)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel3)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jLabel1)
                        .add(9, 9, 9)
                        .add(jLabel2)))
                .addContainerGap(15, Short.MAX_VALUE))
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        // Footer at the SOUTH edge, with a 50 px preferred height, holding the OK button under a
        // thin separator.
        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        jButton2.setFont(new Font("Bitstream Vera Sans", 0, 11));
        // Alt+O triggers the same dispose as the F6 key.
        jButton2.setMnemonic('O');
        jButton2.setText("F6 - Ok");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The trailing gap of at least 142 px keeps the button at its preferred width on the left
        // instead of letting it stretch.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 228, Short.MAX_VALUE)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jButton2)
                .addContainerGap(142, Short.MAX_VALUE))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButton2, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
                .add(13, 13, 13))
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        // Central area: a separator on top and a titled panel whose scroll pane holds list. Both
        // grow with the dialog.
        pnlCorpo.setBackground(new Color(250, 250, 250));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        jPanel3.setBackground(new Color(247, 250, 255));
        jPanel3.setBorder(BorderFactory.createTitledBorder(null, "Requisições Importadas", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Bitstream Vera Sans", 1, 11)));

        list.setFont(new Font("Bitstream Vera Sans", 0, 12));
        jScrollPane1.setViewportView(list);

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // The scroll pane prefers 170x162 and takes all extra space inside the titled border.
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 170, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 162, Short.MAX_VALUE)
                .addContainerGap())
        );

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 228, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(14, 14, 14))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // pack sizes the dialog from these preferred sizes, and the constructor's centering reads
        // the result.
        pack();
    }

    /**
     * The OK button only closes the dialog, because the list is for viewing and no selection is
     * passed back.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        dispose();
    }
    private JButton jButton2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    /**
     * Filled once by the constructor with the first-column values of the query.
     */
    private JList list;
    private JPanel pnlCorpo;
}
