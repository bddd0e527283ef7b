/* Replacement for the maker's library class comum.compra.ExportarOF (not available): written from its callers. */
package comum.compra;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.DlgImprimirCompra;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Export of a purchase order to a text file (columns separated by ';', a first line with their names): the rows
 * of comum.DlgImprimirCompra.sql for the order, one per item. Fechar (and a done export) calls aoFechar.
 */
public class ExportarOF extends JPanel {

    private final Acesso acesso;
    private final String id_orgao;
    private final int exercicio, id_compra;
    private final Callback aoFechar;
    private final JTextField txtArquivo = new JTextField();

    /** The values between exercicio and aoFechar are the purchasing settings of the caller, not needed to export. */
    public ExportarOF(Acesso acesso, String id_orgao, int exercicio, byte mes, boolean b1, boolean b2, double valor,
            boolean b3, boolean b4, int competencia, Callback aoFechar, int id_compra) {
        super(new BorderLayout());
        this.acesso = acesso;
        this.id_orgao = id_orgao;
        this.exercicio = exercicio;
        this.aoFechar = aoFechar;
        this.id_compra = id_compra;
        txtArquivo.setText(new File("OF_" + id_compra + "_" + exercicio + ".csv").getAbsolutePath());
        JButton btnProcurar = new JButton("...");
        btnProcurar.addActionListener(e -> procurar());
        JButton btnExportar = new JButton("Exportar");
        btnExportar.addActionListener(e -> exportar());
        JButton btnFechar = new JButton("Fechar");
        btnFechar.addActionListener(e -> aoFechar.acao());
        JPanel pnlArquivo = new JPanel(new BorderLayout(5, 5));
        pnlArquivo.add(new JLabel("Exportar a OF " + id_compra + "/" + exercicio + " para o arquivo:"), BorderLayout.NORTH);
        pnlArquivo.add(txtArquivo, BorderLayout.CENTER);
        pnlArquivo.add(btnProcurar, BorderLayout.EAST);
        JPanel pnlBaixo = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBaixo.add(btnExportar);
        pnlBaixo.add(btnFechar);
        add(pnlArquivo, BorderLayout.NORTH);
        add(pnlBaixo, BorderLayout.SOUTH);
    }

    private void procurar() {
        JFileChooser fc = new JFileChooser();
        fc.setSelectedFile(new File(txtArquivo.getText()));
        if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            txtArquivo.setText(fc.getSelectedFile().getAbsolutePath());
        }
    }

    private void exportar() {
        String sql = DlgImprimirCompra.sql + "\nWHERE C.ID_COMPRA = " + id_compra + " AND C.ID_EXERCICIO = " + exercicio
                + " AND C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nORDER BY IC.DESCRICAO";
        try (Statement s = acesso.getConexao().createStatement(); ResultSet rs = s.executeQuery(sql);
                PrintWriter out = new PrintWriter(new File(txtArquivo.getText()), StandardCharsets.UTF_8.name())) {
            ResultSetMetaData md = rs.getMetaData();
            StringBuilder linha = new StringBuilder();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                linha.append(i > 1 ? ";" : "").append(md.getColumnLabel(i));
            }
            out.println(linha);
            while (rs.next()) {
                linha.setLength(0);
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    Object v = rs.getObject(i);
                    String texto = v instanceof java.util.Date ? Util.parseSqlToBrDate(v) : Util.extrairStr(v).trim();
                    linha.append(i > 1 ? ";" : "").append(texto.replace(';', ',').replace('\n', ' '));
                }
                out.println(linha);
            }
        } catch (Exception e) {
            Util.erro("Falha ao exportar a OF.", e);
            return;
        }
        Util.mensagemInformacao("OF exportada para " + txtArquivo.getText());
        aoFechar.acao();
    }
}
