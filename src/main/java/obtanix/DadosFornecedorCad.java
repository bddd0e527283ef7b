/*
 * Provides a Swing registration form, built on ModeloCadastro, for one record per supplier and
 * organization in table OBTANIX_DADOS_FORNECEDOR: certificate due dates in masked date fields,
 * registration and CNPJ situation, share capital and a free-text note. The constructor builds the
 * components, hides the two key inputs, fills the organization id and calls iniciarCadastro, which
 * declares the table and its ID_FORNECEDOR/ID_ORGAO key and hands pnlCentro, whose inputs carry
 * names such as DT_FGTS, to the base class. A null key array starts an insert; otherwise the saved
 * record is loaded for editing. The supplier is chosen by a text lookup that fills the hidden id
 * field, and saving runs permitirSalvar, the base class's insert or update SQL, and a commit only
 * when exactly one row changed.
 */
package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Form for the per-supplier data record; the hidden txtCodFornecedor and txtOrgao inputs hold the
 * two primary key values, and every other input in pnlCentro is a data value of the same record.
 */
public class DadosFornecedorCad extends ModeloCadastro {
    /**
     * Optional listener whose acao() runs after every close through fechar, whether after a save
     * or a cancel; when it is null, closing just closes.
     */
    private Callback callback;
    /**
     * Same access object passed to the base constructor, kept here because salvarRegistro runs the
     * generated insert or update SQL through its executarUpdate on the current transaction.
     */
    private Acesso acesso;
    /**
     * Chooses between insert and update: set in iniciarCadastro from whether a key was given, and
     * reset to insercao by novoRegistro. salvarRegistro switches on it to pick the SQL generator,
     * and permitirSalvar runs the duplicate check only when it is not alteracao.
     */
    private TipoOperacao operacao;

    /**
     * Builds three panels placed with BorderLayout: a title strip at NORTH, the form at CENTER and
     * the button bar at PAGE_END, and connects each listener to its handler method. Every
     * component field is null until this runs, so the constructor calls it before hiding or
     * filling any input.
     */
    private void initComponents()//GEN-BEGIN:initComponents
  {
    pnlTopo = new JPanel();
    jLabel8 = new JLabel();
    jSeparator6 = new JSeparator();
    pnlCentro = new JPanel();
    jLabel5 = new JLabel();
    txtFornecedor = new JTextField();
    txtCodFornecedor = new JTextField();
    jLabel10 = new JLabel();
    txtNome2 = new JTextField();
    jPanel1 = new JPanel();
    jLabel9 = new JLabel();
    txtCodigo1 = new EddyFormattedTextField();
    jLabel7 = new JLabel();
    txtCodigo = new EddyFormattedTextField();
    jLabel11 = new JLabel();
    txtCodigo2 = new EddyFormattedTextField();
    jLabel12 = new JLabel();
    txtCodigo3 = new EddyFormattedTextField();
    jLabel13 = new JLabel();
    txtCodigo4 = new EddyFormattedTextField();
    jLabel14 = new JLabel();
    txtCodigo5 = new EddyFormattedTextField();
    jLabel6 = new JLabel();
    jLabel15 = new JLabel();
    txtCodigo6 = new EddyFormattedTextField();
    txtCodigo7 = new EddyFormattedTextField();
    jLabel17 = new JLabel();
    txtCodigo8 = new EddyFormattedTextField();
    txtCertidaoFalencia = new EddyFormattedTextField();
    jLabel19 = new JLabel();
    jLabel21 = new JLabel();
    txtCodigo9 = new EddyFormattedTextField();
    jLabel22 = new JLabel();
    txtCertidaoFalencia1 = new EddyFormattedTextField();
    jLabel23 = new JLabel();
    txtCertidaoFalencia2 = new EddyFormattedTextField();
    jLabel24 = new JLabel();
    jLabel25 = new JLabel();
    txtBalancoUltimoExercicio = new EddyFormattedTextField();
    txtRrf = new EddyFormattedTextField();
    txtOrgao = new JTextField();
    jLabel16 = new JLabel();
    eddyNumericField1 = new EddyNumericField();
    jLabel18 = new JLabel();
    jScrollPane1 = new JScrollPane();
    jTextArea1 = new JTextArea();
    jButton1 = new JButton();
    txtSituacaoCNPJ = new JTextField();
    jLabel20 = new JLabel();
    pnlBaixo = new JPanel();
    jSeparator5 = new JSeparator();
    btnSalvarFechar = new JButton();
    btnCancelar = new JButton();
    btnSalvarNovo = new JButton();

    // Whenever the form itself gains focus, formFocusGained moves focus on to the certificate date
    // field txtCodigo.
    addFocusListener(new FocusAdapter(){
      public void focusGained(FocusEvent evt){
        formFocusGained(evt);
      }
    });
    setLayout(new BorderLayout());

    // The top strip has a fixed preferred height of 23 pixels, holding only the bold title and a
    // green separator below it.
    pnlTopo.setBackground(new Color(255, 255, 255));
    pnlTopo.setPreferredSize(new Dimension(100, 23));
    // Font style 1 is Font.BOLD, and 0, used by the other labels and fields, is Font.PLAIN.
    jLabel8.setFont(new Font("Bitstream Vera Sans", 1, 11));
    jLabel8.setText("Certid\u00f5es do Fornecedor");

    jSeparator6.setBackground(new Color(238, 238, 238));
    jSeparator6.setForeground(new Color(0, 102, 0));
    GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
    pnlTopo.setLayout(pnlTopoLayout);
    // The title sits at the left with a trailing gap of at least 585 that absorbs extra width, and
    // the separator stretches across the whole strip from a default width of 734.
    pnlTopoLayout.setHorizontalGroup(
      pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(pnlTopoLayout.createSequentialGroup()
        .addContainerGap()
        .add(jLabel8)
        .addContainerGap(585, Short.MAX_VALUE))
      .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 734, Short.MAX_VALUE)
    );
    pnlTopoLayout.setVerticalGroup(
      pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(pnlTopoLayout.createSequentialGroup()
        .add(jLabel8)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(jSeparator6))
    );
    add(pnlTopo, BorderLayout.NORTH);

    pnlCentro.setBackground(new Color(255, 255, 255));
    jLabel5.setFont(new Font("Bitstream Vera Sans", 0, 11));
    jLabel5.setText("Descri\u00e7\u00e3o do Fornecedor:");

    // Description input for the supplier; its name is set empty, unlike the other inputs, and its
    // text is only what the user types or what the lookup returns.
    txtFornecedor.setFont(new Font("Bitstream Vera Sans", 0, 12));
    txtFornecedor.setName("");
    txtFornecedor.setPreferredSize(new Dimension(67, 21));
    // Focus gain clears the confirmed-supplier flag and focus loss runs the lookup, so leaving
    // this field always re-validates the typed description.
    txtFornecedor.addFocusListener(new FocusAdapter(){
      public void focusGained(FocusEvent evt){
        txtFornecedorFocusGained(evt);
      }
      public void focusLost(FocusEvent evt){
        txtFornecedorFocusLost(evt);
      }
    });
    // Key release is checked for Enter, which runs the same lookup as leaving the field, so the
    // user can confirm without tabbing out.
    txtFornecedor.addKeyListener(new KeyAdapter(){
      public void  keyReleased(KeyEvent evt){
        txtFornecedorKeyReleased(evt);
      }
    });
    // Holds the supplier id; it is not editable and is hidden by the constructor, so it is only
    // filled by procurarFornecedor, by novoRegistro clearing the panel, or by the base class when
    // it loads the record. Its name matches the first key field.
    txtCodFornecedor.setEditable(false);

    txtCodFornecedor.setFont(new Font("Bitstream Vera Sans", 0, 12));
    txtCodFornecedor.setName("ID_FORNECEDOR");
    txtCodFornecedor.setPreferredSize(new Dimension(67, 21));
    // Registered to an empty handler, so pressing Enter in this field has no effect.
    txtCodFornecedor.addActionListener(new ActionListener(){
      public void  actionPerformed(ActionEvent evt){
        txtCodFornecedorActionPerformed(evt);
      }
    });
    jLabel10.setFont(new Font("Bitstream Vera Sans", 0, 11));
    jLabel10.setText("Situa\u00e7\u00e3o Cadastral:");

    txtNome2.setFont(new Font("Bitstream Vera Sans", 0, 12));
    // Free-text registration situation input, named SITUACAO_CADASTRAL; its height is linked to
    // the capital field further down.
    txtNome2.setName("SITUACAO_CADASTRAL");
    txtNome2.setPreferredSize(new Dimension(67, 21));
    jPanel1.setBackground(new Color(249, 251, 255));
    // Panel with a bold titled border that groups the masked due-date fields of the supplier's
    // certificates.
    jPanel1.setBorder(BorderFactory.createTitledBorder(null, "Vencimentos", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Bitstream Vera Sans", 1, 11)));
    jLabel9.setFont(new Font("Bitstream Vera Sans", 0, 11));
    jLabel9.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel9.setText("F.G.T.S:");

    txtCodigo1.setFont(new Font("Bitstream Vera Sans", 0, 12));
    // The mask accepts two digits, a slash, two digits, a slash and four digits, ten characters in
    // all; every date input in this panel uses the same mask.
    txtCodigo1.setMask("##/##/####");
    txtCodigo1.setName("DT_FGTS");
    // This and the other date-field focus listeners call handler methods whose bodies are empty.
    txtCodigo1.addFocusListener(new FocusAdapter(){
      public void focusGained(FocusEvent evt){
        txtCodigo1FocusGained(evt);
      }
    });
    jLabel7.setFont(new Font("Bitstream Vera Sans", 0, 11));
    jLabel7.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel7.setText("Certificado:");

    txtCodigo.setFont(new Font("Bitstream Vera Sans", 0, 12));
    txtCodigo.setMask("##/##/####");
    // txtCodigo, named DT_VENCIMENTO, is the field that receives focus after a supplier is
    // confirmed, after an existing record is loaded and whenever the form gains focus.
    txtCodigo.setName("DT_VENCIMENTO");
    txtCodigo.addFocusListener(new FocusAdapter(){
      public void focusGained(FocusEvent evt){
        txtCodigoFocusGained(evt);
      }
    });
    jLabel11.setFont(new Font("Bitstream Vera Sans", 0, 11));
    jLabel11.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel11.setText("Certid\u00e3o Conjunta Federal:");

    txtCodigo2.setFont(new Font("Bitstream Vera Sans", 0, 12));
    txtCodigo2.setMask("##/##/####");
    txtCodigo2.setName("DT_DIV_ATIVA_UNIAO");
    txtCodigo2.addFocusListener(new FocusAdapter(){
      public void focusGained(FocusEvent evt){
        txtCodigo2FocusGained(evt);
      }
    });
    jLabel12.setFont(new Font("Bitstream Vera Sans", 0, 11));
    jLabel12.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel12.setText("D\u00edvida Ativa Municipal:");

    txtCodigo3.setFont(new Font("Bitstream Vera Sans", 0, 12));
    txtCodigo3.setMask("##/##/####");
    txtCodigo3.setName("DT_DIV_ATIVA_MUNIC");
    txtCodigo3.addFocusListener(new FocusAdapter(){
      public void focusGained(FocusEvent evt){
        txtCodigo3FocusGained(evt);
      }
    });
    jLabel13.setFont(new Font("Bitstream Vera Sans", 0, 11));
    jLabel13.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel13.setText("I.N.S.S:");

    txtCodigo4.setFont(new Font("Bitstream Vera Sans", 0, 12));
    txtCodigo4.setMask("##/##/####");
    txtCodigo4.setName("DT_INSS");
    txtCodigo4.addFocusListener(new FocusAdapter(){
      public void focusGained(FocusEvent evt){
        txtCodigo4FocusGained(evt);
      }
    });
    jLabel14.setFont(new Font("Bitstream Vera Sans", 0, 11));
    jLabel14.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel14.setText("I.C.M.S:");

    txtCodigo5.setFont(new Font("Bitstream Vera Sans", 0, 12));
    txtCodigo5.setMask("##/##/####");
    txtCodigo5.setName("DT_ICMS");
    txtCodigo5.addFocusListener(new FocusAdapter(){
      public void focusGained(FocusEvent evt){
        txtCodigo5FocusGained(evt);
      }
    });
    jLabel6.setFont(new Font("Bitstream Vera Sans", 0, 11));
    jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel6.setText("Entidade Profissional:");

    jLabel15.setFont(new Font("Bitstream Vera Sans", 0, 11));
    jLabel15.setText("Certid\u00e3o Negativa de D\u00e9bitos Trabalhistas:");

    txtCodigo6.setFont(new Font("Bitstream Vera Sans", 0, 12));
    txtCodigo6.setMask("##/##/####");
    txtCodigo6.setName("DT_DEBITOS_TRABALHISTAS");
    txtCodigo6.addFocusListener(new FocusAdapter(){
      public void focusGained(FocusEvent evt){
        txtCodigo6FocusGained(evt);
      }
    });
    txtCodigo7.setFont(new Font("Bitstream Vera Sans", 0, 12));
    txtCodigo7.setMask("##/##/####");
    txtCodigo7.setName("DT_ENTIDADE_PROFISSIONAL");
    // txtCodigo7 is the only date field with an action listener as well as a focus listener, and
    // both handlers are empty.
    txtCodigo7.addActionListener(new ActionListener(){
      public void  actionPerformed(ActionEvent evt){
        txtCodigo7ActionPerformed(evt);
      }
    });
    txtCodigo7.addFocusListener(new FocusAdapter(){
      public void focusGained(FocusEvent evt){
        txtCodigo7FocusGained(evt);
      }
    });
    jLabel17.setFont(new Font("Bitstream Vera Sans", 0, 11));
    jLabel17.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel17.setText("Alvar\u00e1 Sanit\u00e1rio:");

    txtCodigo8.setFont(new Font("Bitstream Vera Sans", 0, 12));
    txtCodigo8.setMask("##/##/####");
    txtCodigo8.setName("DT_ALVARA_SANITARIO");
    txtCodigo8.addFocusListener(new FocusAdapter(){
      public void focusGained(FocusEvent evt){
        txtCodigo8FocusGained(evt);
      }
    });
    // The three certificate fields txtCertidaoFalencia, txtCertidaoFalencia1 and
    // txtCertidaoFalencia2 get no listeners at all; they are still inside pnlCentro through
    // jPanel1.
    txtCertidaoFalencia.setFont(new Font("Bitstream Vera Sans", 0, 12));
    txtCertidaoFalencia.setMask("##/##/####");
    txtCertidaoFalencia.setName("DT_CERTIDAO_FALENCIA");
    jLabel19.setFont(new Font("Bitstream Vera Sans", 0, 11));
    jLabel19.setText("Certid\u00e3o Negativa de Fal\u00eancia e Concordata:");

    jLabel21.setFont(new Font("Bitstream Vera Sans", 0, 11));
    jLabel21.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel21.setText("Contrato Social:");

    txtCodigo9.setFont(new Font("Bitstream Vera Sans", 0, 12));
    txtCodigo9.setMask("##/##/####");
    txtCodigo9.setName("DT_CONTRATO_SOCIAL");
    txtCodigo9.addFocusListener(new FocusAdapter(){
      public void focusGained(FocusEvent evt){
        txtCodigo9FocusGained(evt);
      }
    });
    jLabel22.setFont(new Font("Bitstream Vera Sans", 0, 11));
    jLabel22.setText("Certid\u00e3o Negativa Estadual:");

    txtCertidaoFalencia1.setFont(new Font("Bitstream Vera Sans", 0, 12));
    txtCertidaoFalencia1.setMask("##/##/####");
    txtCertidaoFalencia1.setName("DT_CERTIDAO_ESTADUAL");
    jLabel23.setFont(new Font("Bitstream Vera Sans", 0, 11));
    jLabel23.setText("Certid\u00e3o Negativa Municipal:");

    txtCertidaoFalencia2.setFont(new Font("Bitstream Vera Sans", 0, 12));
    txtCertidaoFalencia2.setMask("##/##/####");
    txtCertidaoFalencia2.setName("DT_CERTIDAO_MUNICIPAL");
    jLabel24.setFont(new Font("Bitstream Vera Sans", 0, 11));
    jLabel24.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel24.setText("I.R.R.F:");

    jLabel25.setFont(new Font("Bitstream Vera Sans", 0, 11));
    jLabel25.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel25.setText("Balan\u00e7o do \u00daltimo Exerc\u00edcio:");

    txtBalancoUltimoExercicio.setFont(new Font("Bitstream Vera Sans", 0, 12));
    txtBalancoUltimoExercicio.setMask("##/##/####");
    // Same date mask as the other due-date fields, while its name, BALANCO_ULTIMO_EXERCICIO, is
    // the one used for this input.
    txtBalancoUltimoExercicio.setName("BALANCO_ULTIMO_EXERCICIO");
    txtBalancoUltimoExercicio.addFocusListener(new FocusAdapter(){
      public void focusGained(FocusEvent evt){
        txtBalancoUltimoExercicioFocusGained(evt);
      }
    });
    txtRrf.setFont(new Font("Bitstream Vera Sans", 0, 12));
    txtRrf.setMask("##/##/####");
    txtRrf.setName("DT_IRRF");
    txtRrf.addFocusListener(new FocusAdapter(){
      public void focusGained(FocusEvent evt){
        txtRrfFocusGained(evt);
      }
    });
    // Horizontally the panel has a left column of short labels with 89-90 pixel date fields and a
    // right column of longer labels, right-aligned, with 86 pixel date fields; the balance row
    // spans the full width below both columns.
    GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
    jPanel1.setLayout(jPanel1Layout);
    jPanel1Layout.setHorizontalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
      .add(jPanel1Layout.createSequentialGroup()
        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
          .add(jPanel1Layout.createSequentialGroup()
            .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
              .add(jPanel1Layout.createSequentialGroup()
                .add(26, 26, 26)
                .add(jLabel6, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtCodigo7, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
              .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING)
                  .add(jPanel1Layout.createSequentialGroup()
                    .add(jLabel9, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(txtCodigo1, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE))
                  .add(org.jdesktop.layout.GroupLayout.LEADING, jPanel1Layout.createSequentialGroup()
                    .add(32, 32, 32)
                    .add(jLabel7, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE))
                  .add(jPanel1Layout.createSequentialGroup()
                    .add(jLabel13, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(txtCodigo4, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)))
                .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                  .add(1, 1, 1)
                  .add(jLabel24, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(LayoutStyle.RELATED)
                  .add(txtRrf, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)))
              .add(jPanel1Layout.createSequentialGroup()
                .add(25, 25, 25)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                  .add(jPanel1Layout.createSequentialGroup()
                    .add(jLabel21, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(txtCodigo9, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE))
                  .add(jPanel1Layout.createSequentialGroup()
                    .add(jLabel17, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(txtCodigo8, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)))))
            .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
              .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING)
                  .add(jPanel1Layout.createSequentialGroup()
                    .add(0, 174, Short.MAX_VALUE)
                    .add(jLabel15))
                  .add(jPanel1Layout.createSequentialGroup()
                    .add(4, 4, 4)
                    .add(jLabel11, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                  .add(jLabel12, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                  .add(jPanel1Layout.createSequentialGroup()
                    .add(75, 75, 75)
                    .add(jLabel14, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                  .add(txtCodigo2, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                  .add(txtCodigo3, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                  .add(txtCodigo5, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                  .add(txtCodigo6, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)))
              .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .add(jLabel19)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtCertidaoFalencia, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
              .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .add(jLabel22)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtCertidaoFalencia1, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
              .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .add(jLabel23)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtCertidaoFalencia2, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))))
          .add(jPanel1Layout.createSequentialGroup()
            .add(jLabel25)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(txtBalancoUltimoExercicio, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
            .add(0, 0, Short.MAX_VALUE)))
        .addContainerGap())
    );
    // Vertically the first three rows pair a right-column field with a left-column field on one
    // baseline; below them the two columns stack independently, the left with I.R.R.F,
    // professional entity, sanitary permit, social contract and balance, the right with the four
    // certificate rows.
    jPanel1Layout.setVerticalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
      .add(jPanel1Layout.createSequentialGroup()
        .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
          .add(txtCodigo2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
          .add(jLabel11)
          .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
          .add(jLabel7))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
          .add(txtCodigo3, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
          .add(jLabel12)
          .add(txtCodigo1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
          .add(jLabel9))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
          .add(txtCodigo5, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
          .add(jLabel14)
          .add(txtCodigo4, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
          .add(jLabel13))
        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
          .add(jPanel1Layout.createSequentialGroup()
            .add(4, 4, 4)
            .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
              .add(jLabel24)
              .add(txtRrf, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
              .add(txtCodigo7, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
              .add(jLabel6))
            .addPreferredGap(LayoutStyle.RELATED, 7, Short.MAX_VALUE)
            .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
              .add(txtCodigo8, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
              .add(jLabel17))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
              .add(txtCodigo9, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
              .add(jLabel21))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
              .add(txtBalancoUltimoExercicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
              .add(jLabel25))
            .add(23, 23, 23))
          .add(jPanel1Layout.createSequentialGroup()
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
              .add(jLabel15)
              .add(txtCodigo6, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
              .add(txtCertidaoFalencia, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
              .add(jLabel19))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
              .add(txtCertidaoFalencia1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
              .add(jLabel22))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
              .add(txtCertidaoFalencia2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
              .add(jLabel23))
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
    );
    // Second key input, named ID_ORGAO; it is not editable, hidden by the constructor and filled
    // with Global.Orgao.id in the constructor and in novoRegistro.
    txtOrgao.setEditable(false);

    txtOrgao.setFont(new Font("Bitstream Vera Sans", 0, 12));
    txtOrgao.setName("ID_ORGAO");
    txtOrgao.setPreferredSize(new Dimension(67, 21));
    jLabel16.setFont(new Font("Bitstream Vera Sans", 0, 11));
    jLabel16.setText("Capital Social:");

    eddyNumericField1.setText("CAPITAL_SOCIAL");
    eddyNumericField1.setFont(new Font("Bitstream Vera Sans", 0, 12));
    // Numeric share capital input named CAPITAL_SOCIAL, laid out 148 pixels wide under the two
    // situation fields.
    eddyNumericField1.setName("CAPITAL_SOCIAL");
    jLabel18.setFont(new Font("Bitstream Vera Sans", 0, 11));
    jLabel18.setText("Observa\u00e7\u00e3o:");

    jTextArea1.setColumns(20);
    jTextArea1.setFont(new Font("Bitstream Vera Sans", 0, 12));
    jTextArea1.setRows(5);
    // The note area, named obs, sits inside jScrollPane1 and therefore inside pnlCentro, the
    // container handed to the base class.
    jTextArea1.setName("obs");
    jScrollPane1.setViewportView(jTextArea1);

    // The magnifier icon is loaded from /img/lupa_16.png on the classpath when the form is built.
    jButton1.setIcon(new ImageIcon(getClass().getResource("/img/lupa_16.png")));
    // The search button runs the lookup with an emptied description instead of the typed text.
    jButton1.addActionListener(new ActionListener(){
      public void  actionPerformed(ActionEvent evt){
        jButton1ActionPerformed(evt);
      }
    });
    // Free-text CNPJ situation input named SITUACAO_CNPJ, shown 148 pixels wide under the
    // registration situation.
    txtSituacaoCNPJ.setFont(new Font("Bitstream Vera Sans", 0, 12));
    txtSituacaoCNPJ.setName("SITUACAO_CNPJ");
    txtSituacaoCNPJ.setPreferredSize(new Dimension(67, 21));
    jLabel20.setFont(new Font("Bitstream Vera Sans", 0, 11));
    jLabel20.setText("Situa\u00e7\u00e3o CNPJ:");

    // The description row has the text field stretching from 683 pixels beside a 25 pixel search
    // button; below come the due-date panel, then a right-aligned label column (capital,
    // situation, note) beside its inputs, with the hidden txtCodFornecedor and txtOrgao sharing a
    // column next to txtNome2.
    GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
    pnlCentro.setLayout(pnlCentroLayout);
    pnlCentroLayout.setHorizontalGroup(
      pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
      .add(pnlCentroLayout.createSequentialGroup()
        .addContainerGap()
        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
          .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .add(pnlCentroLayout.createSequentialGroup()
            .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
              .add(jLabel5)
              .add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                .add(txtFornecedor, GroupLayout.DEFAULT_SIZE, 683, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButton1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
              .add(pnlCentroLayout.createSequentialGroup()
                .add(10, 10, 10)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                  .add(pnlCentroLayout.createSequentialGroup()
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                      .add(jLabel16)
                      .add(jLabel10)
                      .add(jLabel18))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                      .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 606, Short.MAX_VALUE)
                      .add(pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                          .add(eddyNumericField1, GroupLayout.PREFERRED_SIZE, 148, GroupLayout.PREFERRED_SIZE)
                          .add(pnlCentroLayout.createSequentialGroup()
                            .add(txtNome2, GroupLayout.PREFERRED_SIZE, 148, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.UNRELATED)
                            .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING, false)
                              .add(txtCodFornecedor, 0, 0, Short.MAX_VALUE)
                              .add(txtOrgao, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE))))
                        .add(0, 0, Short.MAX_VALUE))))
                  .add(pnlCentroLayout.createSequentialGroup()
                    .add(21, 21, 21)
                    .add(jLabel20)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(txtSituacaoCNPJ, GroupLayout.PREFERRED_SIZE, 148, GroupLayout.PREFERRED_SIZE)
                    .add(0, 0, Short.MAX_VALUE)))))
            .addContainerGap())))
    );
    // Vertically the hidden key inputs stack beside the situation, CNPJ situation and capital
    // rows, and the note area grows from 41 pixels to absorb spare height.
    pnlCentroLayout.setVerticalGroup(
      pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
      .add(pnlCentroLayout.createSequentialGroup()
        .addContainerGap()
        .add(jLabel5)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
          .add(jButton1)
          .add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
          .add(pnlCentroLayout.createSequentialGroup()
            .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
              .add(jLabel10)
              .add(txtNome2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
              .add(jLabel20)
              .add(txtSituacaoCNPJ, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
              .add(jLabel16)
              .add(eddyNumericField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
          .add(pnlCentroLayout.createSequentialGroup()
            .add(txtOrgao, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
        .add(6, 6, 6)
        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
          .add(jLabel18)
          .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 41, Short.MAX_VALUE))
        .add(10, 10, 10))
    );
    // Gives the capital field and the registration situation field the same height.
    pnlCentroLayout.linkSize(new Component[] {eddyNumericField1, txtNome2}, GroupLayout.VERTICAL);

    add(pnlCentro, BorderLayout.CENTER);

    // Button bar: Salvar & Novo, Salvar & Fechar and Cancelar in that order, with a green
    // separator above them.
    pnlBaixo.setBackground(new Color(255, 255, 255));
    jSeparator5.setBackground(new Color(238, 238, 238));
    jSeparator5.setForeground(new Color(0, 102, 0));
    btnSalvarFechar.setBackground(new Color(204, 204, 204));
    btnSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11));
    // Mnemonic F triggers Salvar & Fechar, C triggers Cancelar and O triggers Salvar & Novo.
    btnSalvarFechar.setMnemonic('F');
    btnSalvarFechar.setText("Salvar & Fechar");
    btnSalvarFechar.addActionListener(new ActionListener(){
      public void  actionPerformed(ActionEvent evt){
        btnSalvarFecharActionPerformed(evt);
      }
    });
    btnCancelar.setBackground(new Color(204, 204, 204));
    btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
    btnCancelar.setMnemonic('C');
    btnCancelar.setText("Cancelar");
    btnCancelar.addActionListener(new ActionListener(){
      public void  actionPerformed(ActionEvent evt){
        btnCancelarActionPerformed(evt);
      }
    });
    btnSalvarNovo.setBackground(new Color(204, 204, 204));
    btnSalvarNovo.setFont(new Font("Bitstream Vera Sans", 0, 11));
    btnSalvarNovo.setMnemonic('O');
    btnSalvarNovo.setText("Salvar & Novo");
    btnSalvarNovo.addActionListener(new ActionListener(){
      public void  actionPerformed(ActionEvent evt){
        btnSalvarNovoActionPerformed(evt);
      }
    });
    GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
    pnlBaixo.setLayout(pnlBaixoLayout);
    // The three buttons sit at the left and a trailing gap of at least 405 absorbs extra width;
    // the separator spans the bar.
    pnlBaixoLayout.setHorizontalGroup(
      pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(pnlBaixoLayout.createSequentialGroup()
        .addContainerGap()
        .add(btnSalvarNovo)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(btnSalvarFechar)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
        .addContainerGap(405, Short.MAX_VALUE))
      .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 734, Short.MAX_VALUE)
    );
    pnlBaixoLayout.setVerticalGroup(
      pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(pnlBaixoLayout.createSequentialGroup()
        .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
          .add(btnSalvarFechar)
          .add(btnCancelar)
          .add(btnSalvarNovo))
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
    // PAGE_END keeps the button bar along the bottom edge under the form.
    add(pnlBaixo, BorderLayout.PAGE_END);

  }//GEN-END:initComponents

    /**
     * Empty focus handler registered by initComponents, kept so the listener has a target.
     */
    private void txtCodigo7FocusGained(FocusEvent evt) {//GEN-FIRST:event_txtCodigo7FocusGained
    }//GEN-LAST:event_txtCodigo7FocusGained

    private void txtCodigo6FocusGained(FocusEvent evt) {//GEN-FIRST:event_txtCodigo6FocusGained
    }//GEN-LAST:event_txtCodigo6FocusGained

    /**
     * Entering the description field marks the current supplier as unconfirmed until a lookup
     * fills the id again.
     */
    private void txtFornecedorFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtFornecedorFocusGained
        sair_txtFornecedor = false;
    }//GEN-LAST:event_txtFornecedorFocusGained

    /**
     * Leaving the description runs the lookup; only when it returns a supplier, leaving
     * txtCodFornecedor non-empty, is the flag set and focus moved to the first date field. When
     * the lookup returns null both fields are cleared and the flag stays false.
     */
    private void txtFornecedorFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtFornecedorFocusLost
        // The text is passed as the Object parameter that procurarFornecedor casts back to String.
        procurarFornecedor(txtFornecedor.getText());
        if (txtCodFornecedor.getText().length() > 0) {
            sair_txtFornecedor = true;
            txtCodigo.requestFocus();
        }
    }//GEN-LAST:event_txtFornecedorFocusLost

    /**
     * Enter follows exactly the focus-lost path: lookup, then confirmation and a jump to txtCodigo
     * only if an id was found. Any other key is ignored here.
     */
    private void txtFornecedorKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtFornecedorKeyReleased
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            procurarFornecedor(txtFornecedor.getText());
            if (txtCodFornecedor.getText().length() > 0) {
                sair_txtFornecedor = true;
                txtCodigo.requestFocus();
            }
        }
    }//GEN-LAST:event_txtFornecedorKeyReleased

    private void txtCodigo5FocusGained(FocusEvent evt) {//GEN-FIRST:event_txtCodigo5FocusGained
    }//GEN-LAST:event_txtCodigo5FocusGained

    private void txtCodigo4FocusGained(FocusEvent evt) {//GEN-FIRST:event_txtCodigo4FocusGained
    }//GEN-LAST:event_txtCodigo4FocusGained

    private void txtCodigo3FocusGained(FocusEvent evt) {//GEN-FIRST:event_txtCodigo3FocusGained
    }//GEN-LAST:event_txtCodigo3FocusGained

    private void txtCodigo2FocusGained(FocusEvent evt) {//GEN-FIRST:event_txtCodigo2FocusGained
    }//GEN-LAST:event_txtCodigo2FocusGained

    private void txtCodigo1FocusGained(FocusEvent evt) {//GEN-FIRST:event_txtCodigo1FocusGained
    }//GEN-LAST:event_txtCodigo1FocusGained

    private void txtCodigoFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtCodigoFocusGained
    }//GEN-LAST:event_txtCodigoFocusGained

    /**
     * Sends focus to the DT_VENCIMENTO field whenever the form receives focus.
     */
    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        txtCodigo.requestFocus();
    }//GEN-LAST:event_formFocusGained

    /**
     * Saves and, on success, clears the form for another insert.
     */
    private void btnSalvarNovoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarNovoActionPerformed
        salvarRegistro(true);
    }//GEN-LAST:event_btnSalvarNovoActionPerformed

    /**
     * Closes without saving; cancelar goes through fechar, so the callback still runs.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        cancelar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Saves and, on success, closes the form and fires the callback.
     */
    private void btnSalvarFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
        salvarRegistro(false);
    }//GEN-LAST:event_btnSalvarFecharActionPerformed

    private void txtCodigo8FocusGained(FocusEvent evt) {//GEN-FIRST:event_txtCodigo8FocusGained
    }//GEN-LAST:event_txtCodigo8FocusGained

    /**
     * Clears the description first, so the lookup receives an empty string rather than whatever
     * was typed; the result is applied exactly as on focus loss or Enter.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        txtFornecedor.setText("");
        procurarFornecedor(txtFornecedor.getText());
        if (txtCodFornecedor.getText().length() > 0) {
            sair_txtFornecedor = true;
            txtCodigo.requestFocus();
        }
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * Empty handler; the field is not editable and hidden, so it gets no user input anyway.
     */
    private void txtCodFornecedorActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtCodFornecedorActionPerformed
    }//GEN-LAST:event_txtCodFornecedorActionPerformed

    private void txtCodigo9FocusGained(FocusEvent evt) {//GEN-FIRST:event_txtCodigo9FocusGained
    }//GEN-LAST:event_txtCodigo9FocusGained

    private void txtBalancoUltimoExercicioFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtBalancoUltimoExercicioFocusGained
    }//GEN-LAST:event_txtBalancoUltimoExercicioFocusGained

    /**
     * Empty handler for Enter in the professional entity date field.
     */
    private void txtCodigo7ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtCodigo7ActionPerformed
    }//GEN-LAST:event_txtCodigo7ActionPerformed

    private void txtRrfFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtRrfFocusGained
    }//GEN-LAST:event_txtRrfFocusGained

    // indica se um fornecedor foi escolhido corretamente
    private boolean sair_txtFornecedor = false;
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private EddyNumericField eddyNumericField1;
    private JButton jButton1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel23;
    private JLabel jLabel24;
    private JLabel jLabel25;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JTextArea jTextArea1;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private EddyFormattedTextField txtBalancoUltimoExercicio;
    private EddyFormattedTextField txtCertidaoFalencia;
    private EddyFormattedTextField txtCertidaoFalencia1;
    private EddyFormattedTextField txtCertidaoFalencia2;
    /**
     * Emptiness of this text is the test for whether a supplier has been chosen, both after a
     * lookup and in permitirSalvar.
     */
    private JTextField txtCodFornecedor;
    /**
     * First date field, target of every programmatic focus move after a supplier is confirmed.
     */
    private EddyFormattedTextField txtCodigo;
    private EddyFormattedTextField txtCodigo1;
    private EddyFormattedTextField txtCodigo2;
    private EddyFormattedTextField txtCodigo3;
    private EddyFormattedTextField txtCodigo4;
    private EddyFormattedTextField txtCodigo5;
    private EddyFormattedTextField txtCodigo6;
    private EddyFormattedTextField txtCodigo7;
    private EddyFormattedTextField txtCodigo8;
    private EddyFormattedTextField txtCodigo9;
    /**
     * Shows the supplier name; in edit mode it is filled by a query on the fornecedor table rather
     * than by the base class.
     */
    private JTextField txtFornecedor;
    private JTextField txtNome2;
    /**
     * Holds the organization id and is also the value bound by the duplicate check in
     * permitirSalvar.
     */
    private JTextField txtOrgao;
    private EddyFormattedTextField txtRrf;
    private JTextField txtSituacaoCNPJ;

    /**
     * Order matters: initComponents must create the fields before they are hidden or filled, and
     * txtOrgao gets the organization id before iniciarCadastro sets up the record. A null
     * valorChavePrimaria opens an empty form for insertion; otherwise the array is handed to
     * setValor against the key fields ID_FORNECEDOR and ID_ORGAO.
     */
    public DadosFornecedorCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        this.acesso = acesso;
        initComponents();
        // Both key inputs stay part of pnlCentro but are hidden, so the user can only set the
        // supplier through the lookup.
        txtOrgao.setVisible(false);
        txtCodFornecedor.setVisible(false);
        txtOrgao.setText(Global.Orgao.id);
        iniciarCadastro(valorChavePrimaria);
    }

    /**
     * Asks Funcao.buscarFornecedor for a supplier matching the description within the current
     * organization, with a dialog titled "Busca de fornecedores" and a flag that is true only when
     * Global.configuracao[20] equals "1". The result's element 0 goes into the hidden id field and
     * element 1 into the description. The argument is cast to String, so callers must pass a
     * String or null.
     */
    private void procurarFornecedor(Object descricao) {
        String[] fornecedor = Funcao.buscarFornecedor(getTransacao(), Global.Orgao.id, (String)descricao, "Busca de fornecedores", Global.configuracao[20].equals("1"));
        // No match clears both fields, which leaves txtCodFornecedor empty so the caller does not
        // confirm and permitirSalvar refuses to save.
        if (fornecedor == null) {
            txtFornecedor.setText("");
            txtCodFornecedor.setText("");
        } else {
            txtFornecedor.setText(fornecedor[1]);
            txtCodFornecedor.setText(fornecedor[0]);
        }
    }

    /**
     * Declares the table and the two VARCHAR key fields before setValor assigns the key values,
     * then registers pnlCentro with the base class. For an edit, preencherCampos fills the inputs
     * first, and the hidden id it loads is then used to fetch the supplier name for display.
     */
    private void iniciarCadastro(String[] valorChavePrimaria) {
        super.setTabela("OBTANIX_DADOS_FORNECEDOR");

        super.getChavePrimaria().addCampo("ID_FORNECEDOR", Types.VARCHAR, null);
        super.getChavePrimaria().addCampo("ID_ORGAO", Types.VARCHAR, null);
        super.setValor(valorChavePrimaria);
        super.addContainer(pnlCentro);

        // Without a key the form is a new record: insert mode and focus in the description so the
        // supplier is chosen first.
        if (valorChavePrimaria == null) { // novo
            operacao = TipoOperacao.insercao;
            txtFornecedor.requestFocus();
        } else { // alteracao
            operacao = TipoOperacao.alteracao;
            // The supplier name is not stored in this table, so after the fields are loaded it is
            // read from fornecedor using the loaded id and the current organization.
            super.preencherCampos(true);
            String sql = "select nome from fornecedor where id_fornecedor = ? and id_orgao = ?";
            try {
                PreparedStatement stm = getTransacao().prepareStatement(sql);
                // The id text is parsed as int; a blank or non-numeric id throws
                // NumberFormatException, which the catch only prints, leaving the description
                // empty.
                stm.setInt(1, Integer.parseInt(txtCodFornecedor.getText().trim()));
                stm.setString(2, Global.Orgao.id);
                ResultSet qry = stm.executeQuery();
                // The result of next() is not checked; if no supplier row exists, getString throws
                // an SQLException that the catch prints, and the description stays blank.
                qry.next();
                txtFornecedor.setText(qry.getString(1));
                txtCodigo.requestFocus();
                qry.getStatement().close();
                qry.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set after the try block, so an edited record counts as having a confirmed supplier
            // even when the name lookup failed.
            sair_txtFornecedor = true;
        }
    }

    /**
     * Cancelling only closes through fechar; this method saves nothing.
     */
    private void cancelar(){
        fechar();
    }

    /**
     * Public so the save can also be started from outside the form's buttons. Worked cases: 1
     * affected row commits; 0 rows throws "O registro não foi salvo."; 2 or more rows roll back
     * and throw "Múltiplos registros afetados.". Every failure is rolled back in the catch, shown
     * to the user, and leaves the form open with its values.
     */
    public void salvarRegistro(boolean inserirNovo) {
        // Nothing is executed when validation refuses, so no transaction work is started for an
        // invalid form.
        if (!permitirSalvar())
            return;

        // Stays 0 if neither case runs, which the check below turns into the "not saved" error.
        int registrosAfetados = 0;
        try {
            String sql = "";
            switch (operacao) {
                case insercao:
                    // The insert and update SQL come from the base class, built from the table,
                    // key and container set up in iniciarCadastro.
                    sql = gerarSqlInsercao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
                case alteracao:
                    sql = gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
            }
            // The affected-row count decides the outcome, so exactly one changed row is the only
            // case that commits.
            if (registrosAfetados == 0)
                throw new Exception("O registro n\u00E3o foi salvo.", null);
            else if (registrosAfetados == 1)
                getTransacao().commit();
            else if (registrosAfetados > 1) {
                // Rolled back before throwing; the catch below then issues a second rollback on
                // the same transaction.
                getTransacao().rollback();
                throw new Exception("M\u00FAltiplos registros afetados.");
            }
        } catch (Exception e) {
            // A failing rollback is only printed, so the user still sees the original save error
            // below.
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Returns after showing the error, so the form neither resets nor closes and the user
            // can correct the values and save again.
            Util.erro("Falha ao salvar registro.", e);
            return;
        }

        // Only reached after a commit: Salvar & Novo resets the form, Salvar & Fechar closes it.
        if (inserirNovo)
            novoRegistro();
        else
            fechar();
    }

    /**
     * Prepares the same form for another insert: insert mode, no key values, cleared inputs, a
     * fresh transaction and focus in the description. sair_txtFornecedor is not reset here; the
     * insert path of permitirSalvar does not consult it.
     */
    private void novoRegistro() {
        operacao = TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        // The organization id is written back after the panel is cleared, because txtOrgao is one
        // of the panel's inputs and the duplicate check binds its text.
        txtOrgao.setText(Global.Orgao.id);
        novaTransacao();
        txtFornecedor.requestFocus();
    }

    /**
     * Closes through the base class first and only then runs the callback, if one is set, so
     * listeners react after the form is closed.
     */
    public void fechar() {
        super.fechar();
        if (callback != null)
            callback.acao();
    }

    /**
     * Rules in order: a supplier id must be present; for an insert no record may already exist for
     * that supplier and txtOrgao's organization; for an edit the supplier must be confirmed. The
     * insert branch returns in every path, so the flag check below is reached only for alteracao.
     */
    private boolean permitirSalvar() {
        // An empty hidden id means no lookup succeeded, so the user gets an alert and nothing is
        // saved.
        if (txtCodFornecedor.getText().length() == 0) {
            Util.
                    mensagemAlerta("\u00C9 necessario escolher um fornecedor");
            return false;
        }

        if (operacao != TipoOperacao.alteracao) {
            // Duplicate check, for example id 42 in the current organization: if any row for 42
            // already exists the save is refused with an error; if none exists the save proceeds.
            String sql = "select id_fornecedor from obtanix_dados_fornecedor where id_fornecedor = ? and id_orgao = ?";
            try {
                PreparedStatement stm = getTransacao().prepareStatement(sql);
                stm.setInt(1, Integer.parseInt(txtCodFornecedor.getText().trim()));
                // Binds txtOrgao, which the constructor and novoRegistro fill from
                // Global.Orgao.id.
                stm.setString(2, txtOrgao.getText());
                ResultSet qry = stm.executeQuery();
                if (qry.next()) {
                    Util.mensagemErro("Dados para esse fornecedor j\u00E1 foram cadastrados!");
                    qry.getStatement().close();
                    qry.close();
                    return false;
                } else {
                    qry.getStatement().close();
                    qry.close();
                    return true;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return true;
        }
        // In edit mode the supplier must have been confirmed; iniciarCadastro sets the flag, and
        // focusing the description clears it until a lookup succeeds again.
        if (!sair_txtFornecedor) {
            Util.mensagemErro("Informe um fornecedor corretamente!");
            return false;
        }
        return true;
    }

    /**
     * Returns the listener set with setCallback, or null if none was set.
     */
    public Callback getCallback() {
        return callback;
    }

    /**
     * Set this before the form closes for the listener to be notified by fechar; passing null
     * turns the notification off.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
