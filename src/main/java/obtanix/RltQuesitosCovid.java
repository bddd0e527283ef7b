/*
 * Builds a spreadsheet of procurement answers for each process the user lists in a dialog, one
 * .xls file per process. The user types a process number and an exercise year. Each Enter adds a
 * "number/year" entry to a shared Vector, and that Vector feeds the list. The Exportar XLS button
 * or F6 runs exportar, which walks that Vector over the single connection taken from Acesso. For
 * each process it runs a chain of SQL queries and writes sections row after row through one row
 * cursor. The file chooser opens for the first saved file, and later files reuse that path with a
 * per-process suffix. The dialog is disposed when export ends or is cancelled.
 */
package obtanix;

import componente.Acesso;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Modal-style dialog built on HotkeyDialog whose F5 and F6 hooks map to close and export; all work
 * runs through instance fields set up in the constructor.
 */
public class RltQuesitosCovid extends HotkeyDialog {     

    /**
     * Entries of the form strZero(processo, 4) + "/" + exercise text, in the order they were
     * typed; the list component displays this same Vector and exportar iterates it, so removing an
     * entry here drops it from both.
     */
    public Vector selectedProcesso = new Vector();
    private JButton btnCancelar;
    private JButton btnImportar;
    private ButtonGroup buttonGroup;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JList listProcessos;
    private JPanel pnlCorpo;
    private JRadioButton rdMotorista4;
    private EddyNumericField txtExercicio;
    private EddyNumericField txtProcesso;
    private Acesso acesso;
    public int resultado = -1;
    public int modelo;
    /**
     * Set to true by the constructor and set to false only by the Cancelar button; closing through
     * F5, the export button or the window frame leaves it true.
     */
    public boolean importar;
    /**
     * Connection from Acesso.getConexao(), kept for the dialog's lifetime; every query in exportar
     * creates its own Statement on it.
     */
    private Connection transacao;
    
    /**
     * The order matters: components must exist before centralizar and requestFocus act on them,
     * and txtExercicio must exist before its text is replaced with Global.exercicio, which
     * overwrites the placeholder text set in initComponents.
     */
    public RltQuesitosCovid(Acesso acesso) {
        this.acesso = acesso;
        initComponents();
        centralizar();
        txtProcesso.requestFocus();
        transacao = acesso.getConexao();
        txtExercicio.setText(Util.extrairStr(Global.exercicio));
        importar = true;
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        // Every component is instantiated first so that the layout code below can refer to any of
        // them, whatever order the panels are built in.
        rdMotorista4 = new JRadioButton();
        buttonGroup = new ButtonGroup();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImportar = new JButton();
        jSeparator3 = new JSeparator();
        pnlCorpo = new JPanel();
        labTitulo = new JLabel();
        jLabel1 = new JLabel();
        txtProcesso = new EddyNumericField();
        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        listProcessos = new JList<>();
        txtExercicio = new EddyNumericField();
        jLabel3 = new JLabel();

        rdMotorista4.setSelected(true);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // DISPOSE_ON_CLOSE makes the window frame's close box behave like fechar(), without
        // touching the importar flag.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Quesitos de Contratações COVID-19");
        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        // The anonymous listeners only forward to private handler methods, so behaviour changes
        // belong in those methods and not here.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImportar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnImportar.setMnemonic('O');
        // The button named btnImportar carries the export label; its mnemonic 'O' and its handler
        // btnImportarActionPerformed run exportar and then close.
        btnImportar.setText("Exportar XLS");
        btnImportar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                btnImportarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));
        // jPanel4 stacks a 10-pixel separator above a row holding the export and cancel buttons,
        // with a 3-pixel gap between them; the cancel button is fixed at 25 pixels high.
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, jSeparator3)
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(btnImportar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnCancelar)))
                .addContainerGap())
        );

        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .add(3, 3, 3)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnImportar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // jPanel2 only wraps jPanel4 so that it stretches horizontally and keeps its preferred
        // height at the bottom of the dialog.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The button strip goes to the SOUTH edge of the content pane and the form body goes to
        // LINE_END further down, so the two never overlap.
        getContentPane().add(jPanel2, BorderLayout.SOUTH);
        pnlCorpo.setBackground(new Color(255, 255, 255));
        labTitulo.setFont(new Font("Bitstream Vera Sans", 1, 12));
        labTitulo.setText("Quesitos de Contratações - COVID-19");
        jLabel1.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel1.setText("Processo:");
        // Integer-only input with an empty decimal format; the text set here stays until the user
        // clears or overwrites it, because the constructor resets only the exercise field.
        txtProcesso.setText("eddyNumericField1");
        txtProcesso.setDecimalFormat("");
        txtProcesso.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtProcesso.setIntegerOnly(true);
        txtProcesso.setName("VALOR");
        // Enter in the Processo field adds an entry straight away, with the current exercise text,
        // and does no emptiness check.
        txtProcesso.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                txtProcessoActionPerformed(evt);
            }
        });

        jPanel1.setBackground(new Color(247, 250, 255));
        jPanel1.setBorder(BorderFactory.createTitledBorder(null, "Processos Selecionados", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Bitstream Vera Sans", 1, 11)));
        listProcessos.setFont(new Font("Bitstream Vera Sans", 0, 12));
        // Only key presses on the list are handled; the Delete key removes the selected entries,
        // and every other key is ignored.
        listProcessos.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt)
            {
                listProcessosKeyPressed(evt);
            }
        });

        // The list sits inside the scroll pane so that long process lists scroll inside the titled
        // "Processos Selecionados" panel.
        jScrollPane1.setViewportView(listProcessos);
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 281, Short.MAX_VALUE)
                .addContainerGap())
        );

        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 212, Short.MAX_VALUE)
                .addContainerGap())
        );

        txtExercicio.setText("eddyNumericField1");
        txtExercicio.setDecimalFormat("");
        txtExercicio.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtExercicio.setIntegerOnly(true);
        txtExercicio.setName("VALOR");
        // Enter in the Exercício field is the path that checks both fields are filled before it
        // adds an entry.
        txtExercicio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                txtExercicioActionPerformed(evt);
            }
        });

        jLabel3.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel3.setText("Ano Exercício:");
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The Processo label and field share a left column whose width is at least 60, and the
        // exercise field is fixed at 68 wide; the list panel and the title take the full width.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                        .add(labTitulo)
                        .add(0, 0, Short.MAX_VALUE))
                    .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(jLabel1, GroupLayout.DEFAULT_SIZE, 60, Short.MAX_VALUE)
                            .add(txtProcesso, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)
                                .add(0, 0, Short.MAX_VALUE))
                            .add(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .add(38, 38, 38)))
                .addContainerGap())
        );

        // Top to bottom: title (26 high), the two labels on one baseline, the two fields on one
        // baseline, then the list panel, which takes all remaining height.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(labTitulo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(jLabel3))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtProcesso, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(txtExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        jPanel1.getAccessibleContext().setAccessibleName("Processos Selecionados");
        // pack() sizes the dialog from the preferred sizes above, so centralizar in the
        // constructor runs only after the final size is known.
        getContentPane().add(pnlCorpo, BorderLayout.LINE_END);
        pack();
    }
    /**
     * Deletion asks for confirmation first; if the user declines, the Vector and the list are left
     * untouched.
     */
    private void listProcessosKeyPressed(KeyEvent evt) {
        if(evt.getKeyCode() == KeyEvent.VK_DELETE) {
            if(Util.confirmado("Deseja remover os processos selecionadas da lista?")) {
                // JList returns selected indices in ascending order, which is what makes the
                // reverse loop below remove the right elements.
                int aux[] = listProcessos.getSelectedIndices();
                // remove from the end so earlier removals don't shift later indices
                for(int i = aux.length - 1; i >= 0; i--) {
                    selectedProcesso.remove(aux[i]);
                }
                // Passing the Vector to setListData again makes the list re-read its contents
                // after the removals.
                listProcessos.setListData(selectedProcesso);
            }
        }
    }
    /**
     * Builds the entry from the trimmed Processo text run through Util.Texto.strZero with width 4,
     * then "/", then the trimmed exercise text. For Processo " 7 " the first part is strZero("7",
     * 4). Only the Processo field is cleared, so several processes of the same year can be typed
     * in a row.
     */
    private void txtProcessoActionPerformed(ActionEvent evt) {
        selectedProcesso.add(Util.Texto.strZero(txtProcesso.getText().trim(),4) + "/" + txtExercicio.getText().trim());
        listProcessos.setListData(selectedProcesso);
        txtProcesso.setText("");
    }
    /**
     * Clearing importar before closing is the only way the dialog records a cancel; the F5 close
     * does not do this.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        importar = false;
        fechar();
    }
    
    /**
     * exportar disposes the dialog in its own finally block, so the dialog is already closed by
     * the time fechar runs here.
     */
    private void btnImportarActionPerformed(ActionEvent evt) {
        exportar();
        fechar();
    }
    
    /**
     * When either trimmed field is empty, the dialog shows an alert and adds nothing. Otherwise it
     * adds the same strZero form as the Processo handler, but it clears both fields, so the next
     * entry needs the year typed again.
     */
    private void txtExercicioActionPerformed(ActionEvent evt) {
        if(txtProcesso.getText().trim().equals("") || txtExercicio.getText().trim().equals(""))
            Util.mensagemAlerta("Preencher codigo do Processo e Exercicio!");
        else{
            selectedProcesso.add(Util.Texto.strZero(txtProcesso.getText().trim(),4) + "/" + txtExercicio.getText().trim());
            listProcessos.setListData(selectedProcesso);
            txtProcesso.setText("");
            txtExercicio.setText("");
        }
    }
    
    /**
     * F5 hook from HotkeyDialog: closes the dialog without exporting and without clearing
     * importar.
     */
    protected void eventoF5() {
        fechar();
    }
    
    /**
     * F6 hook: the handler ignores its event, so passing null is enough to trigger the export and
     * close.
     */
    protected void eventoF6() {
        btnImportarActionPerformed(null);
    }
    
    /**
     * For every entry in selectedProcesso, builds one workbook and writes it to disk. Sections go
     * in this order: organ header, authority CPF, units and funding sources, requisitions with
     * their quotes, process summary, bidders with their quotes, commission, judgment, winners,
     * contracts with their commitments, commitments without a contract, and the general notes
     * label. The row counter r only grows, so every section starts where the last one ended. The
     * first SQLException aborts every remaining process, though files already written are kept.
     * The dialog is closed in all cases.
     */
    public void exportar() {
        try {
            // the destination is chosen once; later processes reuse that path
            boolean caminho = false;
            // One chooser is shared by the whole loop; it is shown only until the first file is
            // saved.
            JFileChooser arquivo = new JFileChooser();
            // Holds the path exactly as the user chose it, before any suffix is added; later
            // processes build their file names from it.
            String caminho_arquivo = "";
            for (Object processo : selectedProcesso) {
                // A fresh workbook per process, so each process gets its own file; the styles
                // below are created inside the loop because POI cell styles and fonts belong to
                // the workbook that made them.
                HSSFWorkbook workbook = new HSSFWorkbook(); 
                HSSFSheet sheet = workbook.createSheet();
                
                // Next free row index on the sheet; each createRow(r++) takes a new row, and a
                // bare createRow(r++) is used only to leave a blank spacer line.
                int r = 0;
                String estado = null;
                String orgao = null;
                String cidade = null;
                
                // Organ data is read again for every process even though it depends only on
                // Global.Orgao.id; column 1 is the name, 3 the city and 4 the state.
                String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
                ResultSet rs = transacao.createStatement().executeQuery(sql);
                rs.next();
                
                orgao = rs.getString(1);
                estado = rs.getString(4);
                cidade = rs.getString(3);
                
                // Header rows 0 to 3 all use column 3 with the centred bold style: organ name,
                // state, the fixed division label and the process heading with the entry text.
                HSSFRow linha = sheet.createRow(r++);
                HSSFCell cell = linha.createCell(3);
                cell.setCellValue(orgao);
                // Three styles: estilo is left-aligned with the default font (used for detail
                // lines), estilo_negrito is left-aligned bold Arial (section lines), and centro is
                // centred bold Arial (the header).
                HSSFCellStyle estilo = workbook.createCellStyle();
                estilo.setAlignment(HSSFCellStyle.ALIGN_LEFT);
                HSSFCellStyle estilo_negrito = workbook.createCellStyle();
                estilo_negrito.setAlignment(HSSFCellStyle.ALIGN_LEFT);
                HSSFFont fonte = workbook.createFont();
                fonte.setFontName("Arial");
                fonte.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
                estilo_negrito.setFont(fonte);
                
                HSSFCellStyle centro = workbook.createCellStyle();
                centro.setAlignment(HSSFCellStyle.ALIGN_CENTER);
                centro.setFont(fonte);
                cell.setCellStyle(centro);
                
                linha = sheet.createRow(r++);
                cell = linha.createCell(3);
                cell.setCellValue(estado);
                cell.setCellStyle(centro);
                
                linha = sheet.createRow(r++);
                cell = linha.createCell(3);
                cell.setCellValue("Divisão de Licitações");
                cell.setCellStyle(centro);
                
                linha = sheet.createRow(r++);
                cell = linha.createCell(3);
                cell.setCellValue("PROCESSO ADMINISTRATIVO N.º" + "  "  + processo );
                cell.setCellStyle(centro);
                
                // Closing the Statement also closes the organ ResultSet, which is no longer needed
                // once the header is written.
                rs.getStatement().close();
                // The match is on the processo column, using the "number/year" text exactly as
                // stored in the list. Columns read later by position: 1 modalidade id, 2 processo
                // id, 3 exercise, 4 organ, 5 processo text, 6 opening date, 7 estimated value, 8
                // envelope delivery date, 9 modality name, 10 commission id, 11 envelope opening
                // date, 12 judgment criterion code.
                String sql_processo =
                "select p.id_modalidade,p.id_processo,p.id_exercicio,p.id_orgao,p.processo,p.dt_abertura,p.vl_estimado,p.dt_ent_envelopes,m.nome,p.id_comissao,p.dt_ab_envelopes,p.tipo_obtanix\n" +
                " from obtanix_processo p\n" +
                "inner join obtanix_modalidade m on m.id_modalidade = p.id_modalidade where processo =  " + Util.quotarStr(processo);
                ResultSet rs_processo = transacao.createStatement().executeQuery(sql_processo);
                // Only the first matching process row is used; if there is none, the entry is
                // reported and no file is written for it.
                if(rs_processo.next()){
                    // If the configuration table has no row, or its CPF is null, the cell shows
                    // the label followed by an empty string.
                    String sql_prefeito = "select CPF_PREFEITO from obtanix_configuracao";
                    ResultSet rs_prefeito = transacao.createStatement().executeQuery(sql_prefeito);
                    String cpfPrefeito = "";
                    if(rs_prefeito.next() && rs_prefeito.getString(1) != null)
                        cpfPrefeito = Util.mascarar("###.###.###-##", rs_prefeito.getString(1));
                    
                    // Row 4 holds the authority CPF in column 0; the same row object is reused
                    // below for the units.
                    linha = sheet.createRow(r++);
                    cell = linha.createCell(0);
                    cell.setCellValue("CPF AUTORIDADE: " + cpfPrefeito );
                    cell.setCellStyle(estilo_negrito);
                    
                    // Budget records linked to the process by processo id, modality, organ and
                    // exercise. Column 2 is the unit id, 3 the unit name and 4 the resource name;
                    // the statement ends with a semicolon inside the string.
                    String sql_ficha =
                    "select c.id_ficha,c.id_unidade,u.nome,r.nome from contabil_ficha_despesa c\n" +
                    "inner join obtanix_processo_ficha l on l.id_ficha = c.id_ficha and l.id_exercicio = c.id_exercicio and l.id_orgao = c.id_orgao\n" +
                    "inner join contabil_unidade u on u.id_unidade = c.id_unidade and u.id_exercicio = c.id_exercicio\n" +
                    "inner join contabil_recurso r on r.id_recurso = c.id_recurso\n" +
                    " where l.ID_PROCESSO LIKE " + Util.quotarStr(rs_processo.getString(2)) + " and l.id_modalidade="+rs_processo.getString(1)+" and l.id_orgao="+Util.quotarStr(rs_processo.getString(4))+" and l.id_exercicio="+rs_processo.getString(3)+";";
                    ResultSet rs_ficha = transacao.createStatement().executeQuery(sql_ficha);
                    
                    // The units label goes into column 1 of the CPF row, not into a new row, and
                    // each linked record adds one cell from column 2 on; three records fill
                    // columns 2, 3 and 4.
                    cell = linha.createCell(1);
                    cell.setCellValue("Unidades Destinatárias: ");
                    cell.setCellStyle(estilo_negrito);
                    int i = 2;
                    while(rs_ficha.next()){
                        cell = linha.createCell(i);
                        cell.setCellValue(rs_ficha.getString(2) + " - " + rs_ficha.getString(3));
                        cell.setCellStyle(estilo_negrito);
                        i++;
                    }
                    
                    linha = sheet.createRow(r++);
                    cell = linha.createCell(1);
                    cell.setCellValue("Fonte do Recurso: ");
                    cell.setCellStyle(estilo_negrito);
                    // The first ResultSet has been read to its end and default statements are
                    // forward-only, so the same SQL runs again to list the resource names in
                    // matching columns on the next row.
                    rs_ficha = transacao.createStatement().executeQuery(sql_ficha);
                    
                    i = 2;
                    while(rs_ficha.next()){
                        cell = linha.createCell(i);
                        cell.setCellValue(rs_ficha.getString(4));
                        cell.setCellStyle(estilo_negrito);
                        i++;
                    }
                                        
                    // Requisition ids reached through memorial items or lot items of this process.
                    // The UNION merges the two sources and removes duplicate (id, exercise) pairs,
                    // and "order by 1" sorts by requisition id.
                    String sql_rcms = "select distinct(lmr.id_rcms), LMR.ID_EXERCICIO from obtanix_memorial_rcms lmr "+
                    " where lmr.id_processo_item in (select lpi.id_processo_item from obtanix_processo_item lpi "+
                    " where LPI.ID_PROCESSO LIKE " + Util.quotarStr(rs_processo.getString(2)) + " and lpi.id_modalidade="+rs_processo.getString(1)+" and lpi.id_orgao="+Util.quotarStr(rs_processo.getString(4))+" and lpi.id_exercicio="+rs_processo.getString(3)+") "+
                    	" UNION "+
                    " select distinct(LLR.id_rcms), LLR.ID_EXERCICIO from OBTANIX_LOTE_RCMS LLR "+
                    " where LLR.id_processo_item in (select lpi.id_processo_item from obtanix_processo_item lpi "+
                    " where LPI.ID_PROCESSO LIKE " + Util.quotarStr(rs_processo.getString(2)) + " and lpi.id_modalidade="+rs_processo.getString(1)+" and lpi.id_orgao="+Util.quotarStr(rs_processo.getString(4))+" and lpi.id_exercicio="+rs_processo.getString(3)+")"+
                    " order by 1 asc";
                    ResultSet rs_rcms = transacao.createStatement().executeQuery(sql_rcms);
                    // Blank spacer row between the funding section and the first requisition.
                    linha = sheet.createRow(r++);
                    
                    // Each requisition gets a heading row with its id, date and destination name.
                    // Under it come one row per requisition item, then one row per supplier quote
                    // for that item, and a blank row after the requisition.
                    while(rs_rcms.next()){
                        linha = sheet.createRow(r++);
                        cell = linha.createCell(0);
                        cell.setCellValue("Termo de Requisição: " + rs_rcms.getString(1));
                        cell.setCellStyle(estilo_negrito);
                        
                        String sql_dados_rcms = "select r.id_rcms,r.data,d.nome from rcms r\n" +
                            "inner join estoque_destino d on d.id_destino = r.id_destino\n" +
                            "where r.id_rcms = " + rs_rcms.getString(1) + " and r.id_exercicio = " + rs_rcms.getString(2);
                            
                        // Looks up the requisition by id and exercise; its date fills the heading
                        // and also every quote date below it.
                        ResultSet rs_dados_rcms = transacao.createStatement().executeQuery(sql_dados_rcms);
                        rs_dados_rcms.next();
                        
                        cell = linha.createCell(1);
                        cell.setCellValue("Data:" + Util.parseSqlToBrDate(rs_dados_rcms.getString(2)));
                        cell.setCellStyle(estilo_negrito);
                        
                        cell = linha.createCell(2);
                        cell.setCellValue("Local Prestação/Alocação: " + rs_dados_rcms.getString(3)); 
                        cell.setCellStyle(estilo_negrito);
                        
                        // Column 1 is the item register id, used to find quotes; 2 is the
                        // description and 3 is the quantity, used as the divisor for the unit
                        // value.
                        String sql_rcms_item = "select r.ID_REGRCMS,r.descricao,r.quantidade from rcms_item r where r.id_rcms = "+ rs_rcms.getString(1) + " and r.id_exercicio = " + rs_rcms.getString(2);
                        ResultSet rs_dados_item = transacao.createStatement().executeQuery(sql_rcms_item);
                        while(rs_dados_item.next()){
                            linha = sheet.createRow(r++);
                            cell = linha.createCell(0);
                            cell.setCellValue("Item: " + rs_dados_item.getString(2));
                            cell.setCellStyle(estilo);
                            // Every supplier quote recorded for the item, each with the supplier's
                            // CPF or CNPJ.
                            String sql_item_cotacao = "select r.valor, f.cpf_cnpj from rcms_fornece_item r\n"+
                            "inner join fornecedor f on f.id_fornecedor = r.id_fornecedor \n"+
                            "where r.id_regrcms = " + rs_dados_item.getString(1);
                            ResultSet rs_cotacao = transacao.createStatement().executeQuery(sql_item_cotacao);
                            while(rs_cotacao.next()){
                                linha = sheet.createRow(r++);
                                cell = linha.createCell(0);
                                cell.setCellValue("CNPJ: " + rs_cotacao.getString(2));
                                cell.setCellStyle(estilo);
                                
                                cell = linha.createCell(1);
                                // The quote stores a total, so the unit price is derived from it:
                                // a total of 150.0 for an item quantity of 3 gives "Vl. Unitario:
                                // 50.0". The double is concatenated without formatting.
                                cell.setCellValue("Vl. Unitario: " + rs_cotacao.getDouble(1)/rs_dados_item.getDouble(3));
                                cell.setCellStyle(estilo);
                                
                                cell = linha.createCell(2);
                                cell.setCellValue("Vl. Total: " + rs_cotacao.getDouble(1));
                                cell.setCellStyle(estilo);
                                
                                cell = linha.createCell(3);
                                cell.setCellValue("Meio: Eletrônico");
                                cell.setCellStyle(estilo);
                                
                                cell = linha.createCell(4);
                                // The quote date is the requisition's date, not a date stored on
                                // the quote.
                                cell.setCellValue("Data Cotação: " + Util.parseSqlToBrDate(rs_dados_rcms.getString(2)));
                                cell.setCellStyle(estilo);
                            }
                        }
                        
                        // Blank row that separates each requisition block from the next.
                        linha = sheet.createRow(r++);
                    }
                    // Summary row of the process. The opening date and the estimated value come
                    // straight from the process row, and the estimated value is printed as the
                    // driver's string form.
                    linha = sheet.createRow(r++);
                    cell = linha.createCell(0);
                    // Both this cell and the "Número do Procedimento" cell read column 5, the
                    // processo text.
                    cell.setCellValue("Abertura: " + rs_processo.getString(5));
                    cell.setCellStyle(estilo_negrito);
                    
                    cell = linha.createCell(1);
                    cell.setCellValue("Data Autorização: " + Util.parseSqlToBrDate(rs_processo.getString(6)));
                    cell.setCellStyle(estilo_negrito);
                    
                    cell = linha.createCell(2);
                    cell.setCellValue("Valor Máximo Estimado: " + rs_processo.getString(7));
                    cell.setCellStyle(estilo_negrito);
                    
                    cell = linha.createCell(3);
                    cell.setCellValue("Número do Procedimento: " + rs_processo.getString(5));
                    cell.setCellStyle(estilo_negrito);
                    
                    cell = linha.createCell(4);
                    cell.setCellValue("Modalidade: " + rs_processo.getString(9));
                    cell.setCellStyle(estilo_negrito);
                    
                    linha = sheet.createRow(r++);
                    
                    // Distinct suppliers with at least one quote on any item of this process,
                    // sorted by supplier id; column 1 is the id, 2 the CPF or CNPJ and 3 the name.
                    String sql_forn = "select distinct f.id_fornecedor,f.cpf_cnpj,f.nome from obtanix_processo_item i\n"+
                    "inner join obtanix_cotacao c on c.id_processo = i.id_processo and c.id_modalidade = i.id_modalidade and c.id_exercicio = i.id_exercicio and c.id_orgao = i.id_orgao\n"+
                    "inner join fornecedor f on f.id_fornecedor = c.id_fornecedor\n"+
                    " where i.ID_PROCESSO LIKE " + Util.quotarStr(rs_processo.getString(2)) + " and i.id_modalidade="+rs_processo.getString(1)+" and i.id_orgao="+Util.quotarStr(rs_processo.getString(4))+" and i.id_exercicio="+rs_processo.getString(3) + " order by 1 asc";
                    
                    ResultSet rs_fornecedor = transacao.createStatement().executeQuery(sql_forn);
                    
                    while(rs_fornecedor.next()){
                        linha = sheet.createRow(r++);
                        cell = linha.createCell(0);
                        cell.setCellValue("Proponente: " +rs_fornecedor.getString(2) + " - " +rs_fornecedor.getString(3));
                        cell.setCellStyle(estilo_negrito);
                        
                        // All quote rows of this supplier on the process, sorted by unit value;
                        // each gives one detail row under the "Proponente" line.
                        String sql_forn_cotacao = "select  c.vl_unitario,c.quantidade from obtanix_cotacao c \n"+
                        "inner join fornecedor f on f.id_fornecedor = c.id_fornecedor\n"+
                        " where c.ID_PROCESSO LIKE " + Util.quotarStr(rs_processo.getString(2))+ " and c.id_fornecedor="+rs_fornecedor.getString(1)+" and c.id_modalidade="+rs_processo.getString(1)+" and c.id_orgao="+Util.quotarStr(rs_processo.getString(4))+" and c.id_exercicio="+rs_processo.getString(3)+" order by 1 asc";
                        
                        ResultSet rs_fornecedor_cotacao = transacao.createStatement().executeQuery(sql_forn_cotacao);
                        while(rs_fornecedor_cotacao.next()){
                            linha = sheet.createRow(r++);
                            cell = linha.createCell(0);
                            cell.setCellValue("CNPJ: "+rs_fornecedor.getString(2));
                            cell.setCellStyle(estilo);
                            
                            cell = linha.createCell(1);
                            cell.setCellValue("Valor Unitário: "+rs_fornecedor_cotacao.getDouble(1));
                            cell.setCellStyle(estilo);
                            
                            cell = linha.createCell(2);
                            // The total is computed here as quantity times unit value: 4 × 12.5
                            // gives "Valor Total: 50.0".
                            cell.setCellValue("Valor Total: "+(rs_fornecedor_cotacao.getDouble(2) * rs_fornecedor_cotacao.getDouble(1)));
                            cell.setCellStyle(estilo);
                            
                            cell = linha.createCell(3);
                            cell.setCellValue("Meio: Eletrônico");
                            cell.setCellStyle(estilo);
                            
                            cell = linha.createCell(4);
                            // Bidder quote dates all come from the process's envelope delivery
                            // date (column 8), not from the quote itself.
                            cell.setCellValue("Data:" + Util.parseSqlToBrDate(rs_processo.getString(8)));
                            cell.setCellStyle(estilo);
                            
                        }
                        
                        linha = sheet.createRow(r++);
                    }
                    // At most one commission row is used, found by the process's commission id;
                    // columns 1 to 6 are the president's CPF and five member CPFs.
                    String sql_comissao = "select CPF_presidente,CPF_membro_01,CPF_membro_02,CPF_membro_03,CPF_membro_04,CPF_membro_05 from obtanix_comissao where id_comissao = " + rs_processo.getString(10);
                    ResultSet comissao = transacao.createStatement().executeQuery(sql_comissao);
                    if(comissao.next()){
                        linha = sheet.createRow(r++);
                        cell = linha.createCell(0);
                        cell.setCellValue("Comissão Julgadora");
                        cell.setCellStyle(estilo_negrito);
                        // Each CPF goes into a fixed column (president in 1, members in 2 to 6),
                        // and null or empty ones are skipped, so missing members leave empty cells
                        // rather than shifting the others left.
                        if( comissao.getString(1) != null && !comissao.getString(1).isEmpty()){
                            cell = linha.createCell(1);
                            cell.setCellValue("CPF Pregoeiro/Presidente: " + comissao.getString(1));
                            cell.setCellStyle(estilo_negrito);
                        }
                        if( comissao.getString(2) != null && !comissao.getString(2).isEmpty()){
                            cell = linha.createCell(2);
                            cell.setCellValue("CPF: " +comissao.getString(2));
                            cell.setCellStyle(estilo_negrito);
                        }
                        if( comissao.getString(3) != null && !comissao.getString(3).isEmpty()){
                            cell = linha.createCell(3);
                            cell.setCellValue("CPF: " + comissao.getString(3));
                            cell.setCellStyle(estilo_negrito); 
                        }
                        if( comissao.getString(4) != null && !comissao.getString(4).isEmpty()){
                            cell = linha.createCell(4);
                            cell.setCellValue("CPF: " + comissao.getString(4));
                            cell.setCellStyle(estilo_negrito);
                        }
                        if( comissao.getString(5) != null && !comissao.getString(5).isEmpty()){
                            cell = linha.createCell(5);
                            cell.setCellValue("CPF: " +comissao.getString(5));
                            cell.setCellStyle(estilo_negrito);
                        }
                        if( comissao.getString(6) != null && !comissao.getString(6).isEmpty()){
                            cell = linha.createCell(6);
                            cell.setCellValue("CPF: " +comissao.getString(6));
                            cell.setCellStyle(estilo_negrito); 
                        }           
                    }
                    
                    // Two rows are taken: one blank spacer and then the judgment row.
                    linha = sheet.createRow(r++);
                    linha = sheet.createRow(r++);
                    cell = linha.createCell(0);
                    cell.setCellValue("Julgamento");
                    cell.setCellStyle(estilo_negrito);
                    
                    String criterio = "";
                    // Maps the criterion code 1 to 11 to its label; any other code, including 0
                    // from a SQL NULL, leaves the label empty.
                    switch (rs_processo.getInt(12)) {
                        case 1:
                            criterio = "Menor preço";
                            break;
                        case 2:
                            criterio = "Técnica e preço";
                            break;
                        case 3:
                            criterio = "Melhor técnica ou conteúdo artístico";
                            break;
                        case 4:
                            criterio = "Maior lance ou oferta";
                            break;
                        case 5:
                            criterio = "Maior desconto";
                            break;
                        case 6:
                            criterio = "Maior oferta de preço";
                            break;
                        case 7:
                            criterio = "Maior retorno econômico";
                            break;
                        case 8:
                            criterio = "Menor valor da tarifa do serviço público";
                            break;
                        case 9:
                            criterio = "Menor valor da tarifa + melhor técnica";
                            break;
                        case 10:
                            criterio = "Menor valor da contraprestação";
                            break;
                        case 11:
                            criterio = "Menor valor da contraprestação + melhor técnica";
                            break;
                    }
                    
                    cell = linha.createCell(1);
                    cell.setCellValue("Critério Julgamento:"+criterio);
                    cell.setCellStyle(estilo_negrito);
                    
                    cell = linha.createCell(2);
                    // The judgment date is the envelope opening date from column 11.
                    cell.setCellValue("Data:"+Util.parseSqlToBrDate(rs_processo.getString(11)));
                    cell.setCellStyle(estilo_negrito);
                    
                    // Quote rows of this process whose vencedor column equals 2, each with item
                    // description, supplier document and unit value times quantity computed in
                    // SQL.
                    String sql_vencedores =
                    "select lpi.descricao, f.cpf_cnpj,lc.vl_unitario * lc.quantidade\n" +
                    "from obtanix_cotacao lc\n" +
                    "inner join obtanix_processo_item lpi on\n" +
                    "lc.id_processo_item = lpi.id_processo_item inner join fornecedor f on\n" +
                    "(lc.id_fornecedor = f.id_fornecedor and lc.id_orgao = f.id_orgao)\n" +
                    " where lc.ID_PROCESSO LIKE " + Util.quotarStr(rs_processo.getString(2)) + " and lc.id_modalidade="+rs_processo.getString(1)+" and lc.id_orgao="+Util.quotarStr(rs_processo.getString(4))+" and lc.id_exercicio="+rs_processo.getString(3)+" and lc.vencedor = 2";
                    
                    ResultSet vencedores = transacao.createStatement().executeQuery(sql_vencedores);
                    while (vencedores.next()) {
                        linha = sheet.createRow(r++);
                        cell = linha.createCell(0);
                        cell.setCellValue("Vencedor: " + vencedores.getString(2));
                        cell.setCellStyle(estilo);
                        
                        cell = linha.createCell(1);
                        cell.setCellValue("Item: " + vencedores.getString(1));
                        cell.setCellStyle(estilo);
                        
                        cell = linha.createCell(2);
                        cell.setCellValue("Valor Final Total: " + vencedores.getDouble(3));
                        cell.setCellStyle(estilo);
                    }
 
                    // Blank spacer between the winners and the contracts.
                    linha = sheet.createRow(r++);
                    
                    // Contracts whose id_obtanix equals the process id, for the same modality and
                    // organ, sorted by supplier name and then by contract id. Column 4 is the
                    // organ's CNPJ, not the supplier's.
                    String sql_contrato = 
                        "select cc.id_contrato,cc.valor,cc.dt_inicio,o.cnpj \n" +
                        "from contabil_contrato cc \n" +
                        "inner join fornecedor f on cc.id_fornecedor = f.id_fornecedor \n" +
                        "and cc.id_orgao = f.id_orgao \n" +
                        "inner join contabil_orgao o on o.id_orgao = cc.id_orgao\n" +
                        "where cc.id_obtanix = "+ Util.quotarStr(rs_processo.getString(2)) + "\n" +
                        "and cc.id_modalidade = " + rs_processo.getString(1) + "\n" +
                        "and cc.id_orgao = " + Util.quotarStr(rs_processo.getString(4)) + "\n" +
                        "ORDER BY F.NOME, CC.ID_CONTRATO";
                        
                    ResultSet contratos = transacao.createStatement().executeQuery(sql_contrato);
                    
                    while(contratos.next()){
                        linha = sheet.createRow(r++);
                        cell = linha.createCell(0);
                        // The contract id is shown through the "####/####" mask; it is also the
                        // prefix used to find commitments below.
                        cell.setCellValue("Assinatura Contrato: " + Util.mascarar("####/####", contratos.getString(1)));
                        cell.setCellStyle(estilo_negrito);

                        cell = linha.createCell(1);
                        // The "Contratante" document comes from the organ table joined on the
                        // contract's organ.
                        cell.setCellValue("CNPJ Contratante: " + contratos.getString(4));
                        cell.setCellStyle(estilo_negrito);
                        
                        cell = linha.createCell(2);
                        cell.setCellValue("Valor: " + contratos.getDouble(2));
                        cell.setCellStyle(estilo_negrito);
                        
                        cell = linha.createCell(3);
                        cell.setCellValue("Data: " + Util.parseSqlToBrDate(contratos.getString(3)));
                        cell.setCellStyle(estilo_negrito);
                        
                        // Commitments of type EMO or EME whose contract id shares its first 8
                        // characters with a contract that starts with this contract's id.
                        // VL_EMPENHO adds the commitment value, same-number entries of types EOA
                        // or EEA, and variations booked against the listed plan accounts. DT_PAGTO
                        // takes the non-annulled payment with the highest payment id. VL_PAGO and
                        // CODIGO_AJUSTE are selected but not written. Because of the left join, a
                        // contract with no matching commitment still returns one row, and its
                        // commitment columns are null.
                        String sql_empenhos = 
                                "select distinct\n" +
                                "	E.ID_EMPENHO || '/' || E.ID_EXERCICIO as NUM_EMPENHO,\n" +
                                "	E.DATA,\n" +
                                "    E.VALOR + coalesce((select SUM(E__.VALOR) from CONTABIL_EMPENHO E__ where E__.ID_EMPENHO = E.ID_EMPENHO and E__.NUMERO = E.NUMERO\n" +
                                "    	and E__.ID_ORGAO = E.ID_ORGAO and E__.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                                "        and (E.TIPO_DESPESA IN ('EMO', 'EME') and E__.TIPO_DESPESA IN ('EOA', 'EEA'))), 0) +\n" +
                                "        coalesce((\n" +
                                "             select sum(V.VALOR)\n" +
                                "             from CONTABIL_VARIACAO V\n" +
                                "             LEFT JOIN CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n" +
                                "             LEFT JOIN CONTABIL_EVENTO_ITEM EI on EI.ID_EVENTO = ev.ID_EVENTO and EI.TIPO_EVENTO = ev.TIPO_EVENTO\n" +
                                "             LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = EI.ID_DEBITO\n" +
                                "             LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = EI.ID_CREDITO\n" +
                                "             where (PD.id_plano in ( '632910100', '631990000') or  PC.id_plano in ( '632910100', '631990000') )\n" +
                                "             AND V.ID_EMPENHO = E.ID_EMPENHO \n" +
                                "             and V.ANO = E.ID_EXERCICIO and V.ID_ORGAO = E.ID_ORGAO\n" +
                                "         ), 0) as VL_EMPENHO,\n" +                        
                                "(select first 1 P.DATA from CONTABIL_PAGAMENTO P\n" +
                                "	inner join CONTABIL_EMPENHO E__ on E__.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                                "	where \n" +
                                "    	(E.TIPO_DESPESA IN ('EMO', 'EME') and E__.TIPO_DESPESA " +
                                " IN ('EMO', 'SEO', 'EMR', 'SER', 'EME', 'SEE', 'SEA', 'EEA'))\n" +
                                "    and E__.ID_EXERCICIO = E.ID_EXERCICIO and E__.ID_ORGAO = E.ID_ORGAO and \n" +
                                "    E__.ID_EMPENHO = E.ID_EMPENHO and P.ANULACAO = 'N' order by P.ID_PAGTO desc) as DT_PAGTO,\n" +
                                "	(select coalesce(sum(P.VALOR), 0) from CONTABIL_PAGAMENTO P\n" +
                                "	inner join CONTABIL_EMPENHO E__ on E__.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                                "	where \n" +
                                "    	(E.TIPO_DESPESA IN ('EMO') and E__.TIPO_DESPESA IN ('EMO', 'SEO', 'EMR', 'SER', 'SEA', 'EEA'))\n" +
                                "    and E__.ID_EXERCICIO = E.ID_EXERCICIO and E__.ID_ORGAO = E.ID_ORGAO and \n" +
                                "    E__.ID_EMPENHO = E.ID_EMPENHO and E__.ID_CONTRATO is not null) +     \n" +
                                "    (select coalesce(sum(P.VALOR), 0) from CONTABIL_PAGAMENTO P \n" +
                                "    inner join CONTABIL_EMPENHO E__ on E__.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                                "    where \n" +
                                "    (E.TIPO_DESPESA IN ('EME') and E__.TIPO_DESPESA IN ('EME', 'SEE'))\n" +
                                "    and E__.ID_EXERCICIO = E.ID_EXERCICIO and E__.ID_ORGAO = E.ID_ORGAO and \n" +
                                "    E__.ID_EMPENHO = E.ID_EMPENHO and E__.ID_CONTRATO is not null) as VL_PAGO, \n" +
                                "E.CODIGO_AJUSTE \n" +
                                "from CONTABIL_CONTRATO C\n" +
                                "left join CONTABIL_EMPENHO E on substring(E.ID_CONTRATO from 1 for 8) = substring(C.ID_CONTRATO from 1 for 8) and\n" +
                                "	E.ID_ORGAO = C.ID_ORGAO and E.TIPO_DESPESA IN ('EMO', 'EME')\n" +
                                "where C.ID_ORGAO = "+Util.quotarStr(rs_processo.getString(4))+"\n" +
                                " and C.ID_CONTRATO like "+Util.quotarStr(contratos.getString(1) + "%")+"\n" +
                                "ORDER BY E.DATA ASC";
                        // A new ResultSet for each contract; it is read once, right away, inside
                        // this iteration.
                        ResultSet empenhos = transacao.createStatement().executeQuery(sql_empenhos);

                        // Each commitment is one row under its contract, in ascending date order:
                        // number as "id/exercise", value, date and last payment date.
                        while(empenhos.next()){
                        linha = sheet.createRow(r++);
                        cell = linha.createCell(0);
                        cell.setCellValue("Empenho");
                        cell.setCellStyle(estilo); 
                        
                        cell = linha.createCell(1);
                        cell.setCellValue("Nº Empenho: " + empenhos.getString(1));
                        cell.setCellStyle(estilo);
                        
                        cell = linha.createCell(2);
                        // The value is read with getString, so the cell shows the driver's text
                        // for the summed number rather than a Java double.
                        cell.setCellValue("Valor: " + empenhos.getString(3));
                        cell.setCellStyle(estilo);
                        
                        cell = linha.createCell(3);
                        cell.setCellValue("Data: " + Util.parseSqlToBrDate(empenhos.getString(2)));
                        cell.setCellStyle(estilo);
                        
                        cell = linha.createCell(4);
                        // The payment date column is null when no payment matches; what is shown
                        // then depends on Util.parseSqlToBrDate.
                        cell.setCellValue("Data Pagamento: " + Util.parseSqlToBrDate(empenhos.getString(4)));
                        cell.setCellStyle(estilo);
                        }
                        // Blank row after each contract's commitments.
                        linha = sheet.createRow(r++);
                    }
                    
                    // Same column set as the contract query, but it selects commitments directly
                    // by processo text (the list entry, not the process id), modality and organ,
                    // keeping only those whose contract id is null or empty.
                    String sql_empenhos_sem_contrato = 
                        "select distinct\n" +
                        "	E.ID_EMPENHO || '/' || E.ID_EXERCICIO as NUM_EMPENHO,\n" +
                        "	E.DATA,\n" +
                        "    E.VALOR + coalesce((select SUM(E__.VALOR) from CONTABIL_EMPENHO E__ where E__.ID_EMPENHO = E.ID_EMPENHO and E__.NUMERO = E.NUMERO\n" +
                        "    	and E__.ID_ORGAO = E.ID_ORGAO and E__.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                        "        and (E.TIPO_DESPESA IN ('EMO', 'EME') and E__.TIPO_DESPESA IN ('EOA', 'EEA'))), 0) +\n" +
                        "        coalesce((\n" +
                        "             select sum(V.VALOR)\n" +
                        "             from CONTABIL_VARIACAO V\n" +
                        "             LEFT JOIN CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n" +
                        "             LEFT JOIN CONTABIL_EVENTO_ITEM EI on EI.ID_EVENTO = ev.ID_EVENTO and EI.TIPO_EVENTO = ev.TIPO_EVENTO\n" +
                        "             LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = EI.ID_DEBITO\n" +
                        "             LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = EI.ID_CREDITO\n" +
                        "             where (PD.id_plano in ( '632910100', '631990000') or  PC.id_plano in ( '632910100', '631990000') )\n" +
                        "             AND V.ID_EMPENHO = E.ID_EMPENHO \n" +
                        "             and V.ANO = E.ID_EXERCICIO and V.ID_ORGAO = E.ID_ORGAO\n" +
                        "         ), 0) as VL_EMPENHO,\n" +                        
                        "(select first 1 P.DATA from CONTABIL_PAGAMENTO P\n" +
                        "	inner join CONTABIL_EMPENHO E__ on E__.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                        "	where \n" +
                        "    	(E.TIPO_DESPESA IN ('EMO', 'EME') and E__.TIPO_DESPESA " +
                        " IN ('EMO', 'SEO', 'EMR', 'SER', 'EME', 'SEE', 'SEA', 'EEA'))\n" +
                        "    and E__.ID_EXERCICIO = E.ID_EXERCICIO and E__.ID_ORGAO = E.ID_ORGAO and \n" +
                        "    E__.ID_EMPENHO = E.ID_EMPENHO and P.ANULACAO = 'N' order by P.ID_PAGTO desc) as DT_PAGTO,\n" +
                        "	(select coalesce(sum(P.VALOR), 0) from CONTABIL_PAGAMENTO P\n" +
                        "	inner join CONTABIL_EMPENHO E__ on E__.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                        "	where \n" +
                        "    	(E.TIPO_DESPESA IN ('EMO') and E__.TIPO_DESPESA IN ('EMO', 'SEO', 'EMR', 'SER', 'SEA', 'EEA'))\n" +
                        "    and E__.ID_EXERCICIO = E.ID_EXERCICIO and E__.ID_ORGAO = E.ID_ORGAO and \n" +
                        "    E__.ID_EMPENHO = E.ID_EMPENHO and E__.ID_CONTRATO is not null) +     \n" +
                        "    (select coalesce(sum(P.VALOR), 0) from CONTABIL_PAGAMENTO P \n" +
                        "    inner join CONTABIL_EMPENHO E__ on E__.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                        "    where \n" +
                        "    (E.TIPO_DESPESA IN ('EME') and E__.TIPO_DESPESA IN ('EME', 'SEE'))\n" +
                        "    and E__.ID_EXERCICIO = E.ID_EXERCICIO and E__.ID_ORGAO = E.ID_ORGAO and \n" +
                        "    E__.ID_EMPENHO = E.ID_EMPENHO and E__.ID_CONTRATO is not null) as VL_PAGO, \n" +
                        "E.CODIGO_AJUSTE \n" +
                        "from CONTABIL_EMPENHO E \n" +
                        "where E.id_processo = "+Util.quotarStr(processo)+"\n" +
                        "and E.id_modalidade = "+rs_processo.getString(1)+"\n" +
                        "and E.id_orgao = " + Util.quotarStr(rs_processo.getString(4))+"\n" +
                        "and E.TIPO_DESPESA IN ('EMO', 'EME') \n" +
                        "and (E.ID_CONTRATO IS NULL or e.id_contrato = '') \n" +
                        "ORDER BY E.DATA ASC";
                    
                    ResultSet empenhos_sem_contrato = transacao.createStatement().executeQuery(sql_empenhos_sem_contrato);
                        // The heading is written even when no commitment without a contract
                        // exists, so the section always appears.
                        linha = sheet.createRow(r++);
                        cell = linha.createCell(0);
                        cell.setCellValue("Empenhos sem contrato: ");
                        cell.setCellStyle(estilo_negrito); 
                
                    // Rows use the same five-column layout as the contract commitments, so both
                    // sections line up in the sheet.
                    while(empenhos_sem_contrato.next()){
                        linha = sheet.createRow(r++);
                        cell = linha.createCell(0);
                        cell.setCellValue("Empenho");
                        cell.setCellStyle(estilo); 
                        
                        cell = linha.createCell(1);
                        cell.setCellValue("Nº Empenho: " + empenhos_sem_contrato.getString(1));
                        cell.setCellStyle(estilo);
                        
                        cell = linha.createCell(2);
                        cell.setCellValue("Valor: " + empenhos_sem_contrato.getString(3));
                        cell.setCellStyle(estilo);
                        
                        cell = linha.createCell(3);
                        cell.setCellValue("Data: " + Util.parseSqlToBrDate(empenhos_sem_contrato.getString(2)));
                        cell.setCellStyle(estilo);
                        
                        cell = linha.createCell(4);
                        cell.setCellValue("Data Pagamento: " + Util.parseSqlToBrDate(empenhos_sem_contrato.getString(4)));
                        cell.setCellStyle(estilo);
                        }
                        // A blank row, then a bold "Observações Gerais" label with nothing after
                        // it, closes the sheet content.
                        linha = sheet.createRow(r++);
                        linha = sheet.createRow(r++);
                        cell = linha.createCell(0);
                        cell.setCellValue("Observações Gerais: ");
                        cell.setCellStyle(estilo_negrito);
                        
                    // Columns 0 to 10 are sized only after every row exists, because
                    // autoSizeColumn measures the current content. Column 7 gets a fixed width of
                    // 8000 units of 1/256 character, about 31 characters.
                    for(int j = 0; j <= 10; j++){
                        if(j == 7)
                            sheet.setColumnWidth(7, 8000);
                        else 
                            sheet.autoSizeColumn((short)j);
                    }
                    // A write failure is reported and the loop goes on to the next process; a
                    // SQLException would instead end the whole export.
                    try {
                        if(!caminho){
                            // Shown only while no file has been saved yet; if the user cancels it,
                            // caminho stays false, this process is skipped, and the chooser opens
                            // again for the next one.
                            if(arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION) {
                                String cam = arquivo.getSelectedFile().getAbsoluteFile().toString();
                                caminho_arquivo = cam;
                                // A chosen name ending in ".xls" is used as is; otherwise "_" plus
                                // the processo text with "/" replaced by "_" and ".xls" is
                                // appended. So "quesitos" with processo "0007/0001" becomes
                                // "quesitos_0007_0001.xls".
                                if(!cam.endsWith(".xls")) cam = cam + "_" + rs_processo.getString(5).replace("/", "_") + ".xls";
                                File f = new File(cam);
                                Util.criarArquivoBranco(cam);
                                FileOutputStream saida = new FileOutputStream(f);
                                workbook.write(saida);
                                saida.close();
                                // From here on every process writes next to the first file without
                                // asking.
                                caminho = true;
                            }
                        }else{
                            // Later files always get the suffix: from a chosen "quesitos.xls",
                            // processo "0008/0001" gives "quesitos_0008_0001.xls", while the first
                            // process was saved as plain "quesitos.xls".
                            String cam = caminho_arquivo;
                            if(cam.endsWith(".xls")) cam = cam.substring(0, cam.length() - 4);
                            cam = cam + "_" + rs_processo.getString(5).replace("/", "_") + ".xls";
                            File f = new File(cam);
                            Util.criarArquivoBranco(cam);
                            FileOutputStream saida = new FileOutputStream(f);
                            workbook.write(saida);
                            saida.close();
                        }
                    } catch (FileNotFoundException ex) {
                        // The file name is not shown to the user; only the fixed message and the
                        // exception are passed on.
                        Util.erro("Falha ao criar arquivo.", ex);
                    } catch (IOException ex) {
                        Util.erro("Falha ao escrever no arquivo.", ex);
                    }
                    // Closing each Statement also closes its current ResultSet; this happens after
                    // the file is written, since the process row is read for the file name.
                    rs_ficha.getStatement().close();
                    rs_ficha.close();
                    rs_fornecedor.getStatement().close();
                    rs_fornecedor.close();
                    rs_prefeito.getStatement().close();
                    rs_prefeito.close();
                    rs_processo.getStatement().close();
                    rs_processo.close();
                    rs_rcms.getStatement().close();
                    rs_rcms.close();
                    comissao.getStatement().close();
                    comissao.close();
                    contratos.getStatement().close();
                    contratos.close();
                    vencedores.getStatement().close();
                    vencedores.close();
                }else{
                    // Unmatched entries produce a message and no file, and the loop moves on to
                    // the next entry.
                    Util.erro("O processo "+processo+" não foi encontrado!","");
                }
            }
        } catch (SQLException ex) {
            // The user sees a generic message, and the exception goes to the logger with SEVERE
            // level.
            Util.mensagemErro("Erro ao gerar relatório.");
            Logger.getLogger(RltMapaPrecosXLS.class.getName()).log(Level.SEVERE, null, ex);
        }finally{
            // Disposes the dialog whether the export finished, failed on SQL, or found no
            // processes; with an empty list it just closes.
            fechar();
        }
    }
    
    /**
     * Single close point used by the buttons, F5 and exportar; it only disposes the window and
     * leaves importar unchanged.
     */
    private void fechar(){
        dispose();
    }    
}
