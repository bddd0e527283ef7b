/*
 * Shows a confirmation dialog for one bid, with the item, the supplier, the bid value and a price
 * derived from it, and lets the user confirm or cancel. The constructor builds the widgets, fixes
 * the size and position, and then fills the value labels from its arguments. A price gets an "R$ "
 * prefix unless the process reports isTaxa(). The derived price is a unit value (bid divided by
 * quantity) or a total (bid times quantity), depending on julgar_total. The confirm button sets
 * the public resultado flag to true before disposing, so a caller can read that flag once the
 * dialog has closed to learn whether the bid was accepted.
 */
package obtanix;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class PregaoConfirmaLance extends HotkeyDialog {

    private Hashtable ht1 = new Hashtable();
    /**
     * Starts false and only btnImprimirActionPerformed sets it to true, so cancelling or closing
     * the window frame both leave it false.
     */
    public boolean resultado = false;
    private Acesso acesso;


    /**
     * Left empty, so whatever the base class routes to this hook does nothing in this dialog.
     */
    protected void eventoF7() {
    }


    private ButtonGroup Group;
    private JButton btnImprimir;
    private JButton btnImprimir1;
    private JLabel jLabel10;
    private JLabel jLabel2;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JLabel lbDetalhe;
    private JLabel lbFornecedor;
    private JLabel lbItem;
    private JLabel lbLance;
    private JLabel lbPreco;
    private JPanel pnlCorpo;
    private JRadioButton rdMotorista4;
    /**
     * Builds three regions in the content pane: a header panel at NORTH, the body panel pnlCorpo
     * at CENTER and the button bar at SOUTH. The constructor must call this before touching any
     * label, because every field here is null until this method assigns it.
     */
    private void initComponents() {
        Group = new ButtonGroup();
        rdMotorista4 = new JRadioButton();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        btnImprimir1 = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        jLabel8 = new JLabel();
        jLabel9 = new JLabel();
        lbItem = new JLabel();
        jLabel10 = new JLabel();
        lbLance = new JLabel();
        lbFornecedor = new JLabel();
        jSeparator2 = new JSeparator();
        lbDetalhe = new JLabel();
        lbPreco = new JLabel();

        Group.add(rdMotorista4);
        rdMotorista4.setSelected(true);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdMotorista4.setMargin(new Insets(0, 0, 0, 0));
        rdMotorista4.setOpaque(false);

        // Closing through the window frame disposes the dialog without reaching either button
        // handler, so resultado stays false just as on cancel.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Confirmação de Lance");

        jPanel1.setBackground(new Color(250, 250, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        // In these Font calls the style argument 1 is Font.BOLD and 0 is Font.PLAIN; the last
        // argument is the point size.
        labTitulo.setFont(new Font("Bitstream Vera Sans", 1, 16)); // NOI18N
        labTitulo.setText("CONFIRMAÇÃO DE LANCE");

        jLabel2.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        jLabel2.setText("Verifique as opções selecionadas e confirme o lance do fornecedor");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addContainerGap(172, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(labTitulo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel2)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnImprimir.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("CONFIRMAR");
        // Confirm button; its handler sets resultado before closing.
        btnImprimir.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnImprimir1.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        btnImprimir1.setMnemonic('O');
        btnImprimir1.setText("CANCELAR");
        // Cancel button; its handler closes without changing resultado.
        btnImprimir1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnImprimir1ActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 542, Short.MAX_VALUE)
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(btnImprimir)
                        .add(22, 22, 22)
                        .add(btnImprimir1)
                        .addContainerGap()))
            )
        );
        // The buttons share a BASELINE group so their text lines up, and a fixed 12-pixel gap
        // keeps them off the bottom edge.
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
                    .add(btnImprimir1))
                .add(12, 12, 12))
        );

        jPanel2.add(jPanel4, BorderLayout.SOUTH);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(250, 250, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        jLabel8.setFont(new Font("Bitstream Vera Sans", 0, 14)); // NOI18N
        jLabel8.setText("FORNECEDOR:");

        jLabel9.setFont(new Font("Bitstream Vera Sans", 0, 14)); // NOI18N
        jLabel9.setText("ITEM:");

        // "ITEM:" is only placeholder text on the four value labels; the constructor overwrites
        // lbItem, lbFornecedor, lbLance and lbPreco with real values.
        lbItem.setFont(new Font("Bitstream Vera Sans", 1, 14)); // NOI18N
        lbItem.setForeground(new Color(102, 0, 0));
        lbItem.setText("ITEM:");

        jLabel10.setFont(new Font("Bitstream Vera Sans", 0, 14));
        jLabel10.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel10.setText("Registro da Proposta / Lance:");

        lbLance.setFont(new Font("Bitstream Vera Sans", 1, 14));
        lbLance.setForeground(new Color(102, 0, 0));
        lbLance.setHorizontalAlignment(SwingConstants.CENTER);
        lbLance.setText("ITEM:");

        lbFornecedor.setFont(new Font("Bitstream Vera Sans", 1, 14));
        lbFornecedor.setForeground(new Color(102, 0, 0));
        lbFornecedor.setText("ITEM:");

        lbDetalhe.setFont(new Font("Bitstream Vera Sans", 0, 14));
        lbDetalhe.setHorizontalAlignment(SwingConstants.CENTER);
        lbDetalhe.setText("Registro da Proposta / Lance:");

        lbPreco.setFont(new Font("Bitstream Vera Sans", 1, 14));
        lbPreco.setForeground(new Color(102, 0, 0));
        lbPreco.setHorizontalAlignment(SwingConstants.CENTER);
        lbPreco.setText("ITEM:");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Horizontally the body has two columns, separated by a fixed 37-pixel gap: captions and
        // the bid on the left, the derived price on the right. The separators span the full width.
        // The supplier row and the item row start at different fixed offsets (6 and 74 pixels) so
        // that their captions of different lengths sit at different indents. A trailing gap that
        // can stretch absorbs any spare width.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(lbLance, GroupLayout.DEFAULT_SIZE, 242, Short.MAX_VALUE)
                    .add(jLabel10, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(37, 37, 37)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(lbPreco, GroupLayout.DEFAULT_SIZE, 263, Short.MAX_VALUE)
                    .add(lbDetalhe, GroupLayout.DEFAULT_SIZE, 263, Short.MAX_VALUE)))
            .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 552, Short.MAX_VALUE)
            .add(jSeparator2, GroupLayout.DEFAULT_SIZE, 552, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(6, 6, 6)
                        .add(jLabel8)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(lbFornecedor, GroupLayout.PREFERRED_SIZE, 286, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(74, 74, 74)
                        .add(jLabel9)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(lbItem, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)))
                .add(0, 0, Short.MAX_VALUE))
        );
        // Top to bottom the body shows a separator, the item row, the supplier row, a second
        // separator, the caption row (jLabel10 beside lbDetalhe), and then the value row (lbLance
        // beside lbPreco).
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel9)
                    .add(lbItem))
                .add(14, 14, 14)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel8)
                    .add(lbFornecedor))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel10)
                    .add(lbDetalhe))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lbLance)
                    .add(lbPreco))
                .addContainerGap(60, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // The packed size does not last, because the constructor calls centralizar_form next and
        // that method sets a fixed 610x360 size.
        pack();
    }


    /**
     * Cancel path: resultado keeps its false value.
     */
    private void btnImprimir1ActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        // Set before disposing so the flag is already true when a caller checks it after the
        // dialog goes away.
        resultado = true;
        fechar();
    }

    /**
     * Parameters lance, quantidade and processo must be non-null: the Double values are unboxed
     * for arithmetic and processo is queried for isTaxa(). The order matters. initComponents
     * creates the labels, centralizar_form overrides the packed size, and only after that are the
     * labels filled.
     */
    public PregaoConfirmaLance(Acesso acesso, String item, String fornecedor, Double lance, boolean julgar_total, Double quantidade, DlgBuscaProcesso.Processo processo) {
        this.acesso = acesso;
        initComponents();
        centralizar_form();
        this.lbItem.setText(item);
        this.lbFornecedor.setText(fornecedor);
        
        // For a rate process the value is shown with no currency prefix. Otherwise "R$ " is
        // prepended. Both branches use the pattern "#,##0.0000", which asks for digit grouping and
        // four decimal places.
        if (!processo.isTaxa())
            this.lbLance.setText("R$ "+Util.formatarDecimal("#,##0.0000", lance));
        else 
            this.lbLance.setText(Util.formatarDecimal("#,##0.0000", lance));
        // When julgar_total is false the bid is treated as a total and divided to show a unit
        // price. When it is true the bid is treated as a unit price and multiplied to show a
        // total. For example, with lance 100 and quantidade 4 the label shows 25 as "Valor
        // Unitário" or 400 as "Valor Total". Because this is double arithmetic, a quantity of 0
        // yields Infinity on the unit path, or NaN if the bid is also 0, rather than an exception.
        if (!julgar_total) {
            this.lbDetalhe.setText("Valor Unitário");
            if (!processo.isTaxa())
                this.lbPreco.setText("R$ "+Util.formatarDecimal("#,##0.0000",(lance / quantidade)));
            else
                this.lbPreco.setText(Util.formatarDecimal("#,##0.0000",(lance / quantidade)));
        } else {
            this.lbDetalhe.setText("Valor Total");
            if (!processo.isTaxa())
                this.lbPreco.setText("R$ "+Util.formatarDecimal("#,##0.0000",(lance * quantidade)));
            else
                this.lbPreco.setText(Util.formatarDecimal("#,##0.0000",(lance * quantidade)));
        }
    }

    /**
     * Both buttons close the dialog through this method; it disposes the dialog and does nothing
     * else.
     */
    private void fechar() {
        dispose();
    }    

    /**
     * Gives the dialog a fixed 610x360 size, then places its top-left corner so the window sits in
     * the middle of the screen. The cast applies to the difference before the division by 2, so
     * the division is on integers and truncates. For example, on a 1920x1080 screen x =
     * (1920-610)/2 = 655 and y = (1080-360)/2 = 360, and an odd difference such as 1311 gives 655.
     */
    public void centralizar_form() {
        setSize(610, 360);
        java.awt.Dimension dimension = getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - this.getSize().getHeight()) / 2;
        this.setLocation(x, y);
    }
}
