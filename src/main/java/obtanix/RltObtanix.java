/*
 * Asks for a start date and an end date and emits one of two reports for that period. The
 * constructor stores the Acesso and the is_agenda flag, and ok later uses the flag to choose
 * RptObtanixAgenda or RptObtanix, passing the Acesso and both date texts. The Imprimir button and
 * F6 call ok(false), the Visualizar button and F7 call ok(true), and Cancelar and F5 close the
 * dialog. ok keeps the dialog open with an alert when a date is missing or invalid; otherwise it
 * emits the report and then closes the dialog, even if emission throws.
 */
package obtanix;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class RltObtanix extends HotkeyDialog {

    /**
     * Passed unchanged to whichever report ok builds.
     */
    private final Acesso acesso;
    /**
     * Fixed at construction: true selects RptObtanixAgenda, false selects RptObtanix.
     */
    private final boolean is_agenda;
    
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    /**
     * Masked with ##/##/####; its masked text is what goes to Util.isDate and to the report.
     */
    private EddyFormattedTextField txtDataAte;
    private EddyFormattedTextField txtDataDe;
    private JLabel txtModalidade;
    private JLabel txtNProcesso;
    private JLabel txtProcesso;

    /**
     * F7 hook, the same path as the Visualizar button: ok(true).
     */
    protected void eventoF7() {
        ok(true);
    }

    /**
     * F5 hook, the same path as the Cancelar button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 hook, the same path as the Imprimir button: ok(false).
     */
    protected void eventoF6() {
       ok(false);
    }
    
    /**
     * centralizar is inherited and runs after initComponents, so the dialog has been packed by the
     * time it is called.
     */
    public RltObtanix(Acesso acesso, boolean is_agenda) {
        super(null, true);
        this.acesso = acesso;
        this.is_agenda = is_agenda;
        initComponents();
        centralizar();
    }

    /**
     * Disposes the dialog; reached from Cancelar, F5 and each completed emission, but not after a
     * failed validation.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * Validates the two dates in two steps, presence and then validity, and only then builds the
     * report chosen by is_agenda and emits it with visualizar passed through.
     */
    private void ok(Boolean visualizar) {
    	
    	// Each field is passed with its mask to Util.desmascarar and the result trimmed; these
    	// values are only used for the emptiness test below.
    	String dataInicial = Util.desmascarar(txtDataDe.getMask(), txtDataDe.getText()).trim();
    	String dataFinal = Util.desmascarar(txtDataAte.getMask(), txtDataAte.getText()).trim();
    	
    	// If either date is blank the user is alerted and the method returns without closing, so
    	// the entries can be corrected and tried again.
    	if (dataInicial.isEmpty() || dataFinal.isEmpty()) {
            Util.mensagemAlerta("É necessário informar ambas as datas para gerar o relatório");
        } else if (!Util.isDate(txtDataDe.getText().trim()) ||
                   !Util.isDate(txtDataAte.getText().trim())) {
            // Validity is judged on the masked, trimmed text, not on the desmascarar results.
            Util.mensagemAlerta("As datas informadas devem ser válidas");
        } else {
            // The report receives the masked text, the same strings that passed Util.isDate.
            try {
                if (is_agenda) {
                    RptObtanixAgenda rpt = new RptObtanixAgenda(acesso, txtDataDe.getText().trim(), txtDataAte.getText().trim());
                    rpt.emitir(visualizar);
                } else {
                    RptObtanix rpt = new RptObtanix(acesso, txtDataDe.getText().trim(), txtDataAte.getText().trim());
                    rpt.emitir(visualizar);
                }
                
            } catch (Exception ex) {
                // A failure is only printed to standard error; the user sees no alert, and the
                // dialog still closes below.
                ex.printStackTrace();
            }
            
            // Reached only after both checks pass, whether emission succeeded or threw.
            fechar();
        }
    }

    /**
     * Builds the header at NORTH, the three-button bar at SOUTH and the period row at CENTER, then
     * packs.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        jLabel1 = new JLabel();
        txtNProcesso = new JLabel();
        txtProcesso = new JLabel();
        txtModalidade = new JLabel();
        jSeparator2 = new JSeparator();
        txtDataDe = new EddyFormattedTextField();
        jLabel7 = new JLabel();
        txtDataAte = new EddyFormattedTextField();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(249, 250, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Bitstream Vera Sans", 1, 12)); // NOI18N
        labTitulo.setText("Impressão de Licitações");

        jLabel2.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel2.setText("Selecione as opções para a impressão");

        // Loaded from the classpath; if the resource is missing, getResource returns null and the
        // ImageIcon constructor fails, aborting the dialog's construction.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Title and hint stacked on the left, a stretchable gap of at least 129 pixels, then the
        // icon on the right.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 129, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel6)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel2)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // The "F5" in the label matches eventoF5; both paths call fechar.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        // The "F6" in the label matches eventoF6; both paths call ok(false).
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnVisualizar.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        // The "F7" in the label matches eventoF7; both paths call ok(true).
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // After a 12-pixel indent the buttons run Imprimir, Visualizar, Cancelar; the separator
        // above them stretches from a preferred width of 413.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(12, 12, 12)
                        .add(btnImprimir)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnVisualizar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnCancelar)
                        .addContainerGap())
                    .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 413, Short.MAX_VALUE))
            )
        );
        // The separator stays 10 pixels high, the three buttons share a baseline, and a fixed
        // 13-pixel gap closes the bar.
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(13, 13, 13))
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(249, 250, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        jLabel1.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel1.setForeground(new Color(153, 0, 0));
        jLabel1.setText("Período:");

        txtNProcesso.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        
        txtProcesso.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        txtModalidade.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        jSeparator2.setBackground(new Color(239, 243, 231));
        jSeparator2.setForeground(new Color(183, 206, 228));

        // Both date fields use this mask, so their text always has the shape ##/##/####.
        txtDataDe.setMask("##/##/####");
        jLabel7.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel7.setForeground(new Color(153, 0, 0));
        jLabel7.setText("à");
        txtDataAte.setMask("##/##/####");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The period row is "Período:", the 81-pixel start field, "à", then the 81-pixel end
        // field, followed by a gap that absorbs extra width.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 329, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(86, 86, 86)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtNProcesso)
                            .add(txtModalidade)
                            .add(txtProcesso))
                        .addPreferredGap(LayoutStyle.RELATED, 339, Short.MAX_VALUE)))
                .addContainerGap())
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtDataDe, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel7)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtDataAte, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The period row aligns on a common baseline below the separators, and at least 23 pixels
        // stay free at the bottom of the body.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(GroupLayout.LEADING, jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtProcesso)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtDataDe, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel7)
                    .add(txtDataAte, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtNProcesso)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtModalidade)
                .addContainerGap(23, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // pack gives the dialog its preferred size before the constructor calls centralizar.
        pack();
    }

    /**
     * Preview path: ok(true), the same as F7.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {
        ok(true);
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
       fechar();
    }

    /**
     * Print path: ok(false), the same as F6.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {
       ok(false);
    }


}
