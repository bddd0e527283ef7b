/*
 * Drives the contract and edital template screens end to end. Each generation test first clears
 * its rows by SQL, then creates a template through the Novo and Editar dialogs. It then finds the
 * contract or process in a search dialog, generates the document and reads the editor's text. The
 * helpers must run in a fixed order: criarModelo leaves the template saved, gerarEEditar needs a
 * generation window that already holds a contract or process, and textoDoEditor closes the editor
 * it reads. The last test calls both tag parsers directly on bytes, with no screen.
 */
package obtanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import obtanix.contrato.Editor;
import obtanix.contrato.GerarContrato;
import obtanix.contrato.GerarContratoParser;
import obtanix.contrato.ModeloContrato;
import obtanix.edital.GerarEdital;
import obtanix.edital.GerarEditalParser;
import obtanix.edital.ModeloEdital;

import org.junit.Test;

/** Contract and edital templates (ModeloContrato, ModeloEdital) and the documents generated from them (GerarContrato, GerarEdital). */
public class ContratoEditalTest extends TesteBase {

    @Test
    public void modeloDeContratoComVariaveisGeraOContrato() throws Exception {
        // The supplier and contract are upserted with matching keys, so reruns don't duplicate
        // them. The contract's template columns are nulled, and the delete lets Novo create MODELO
        // H9 again on every run.
        sql("update or insert into FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) values (9901, '" + ORGAO + "', 'FORNECEDOR H9') matching (ID_FORNECEDOR, ID_ORGAO)",
                "update or insert into CONTABIL_CONTRATO (ID_CONTRATO, ID_ORGAO, ID_PROCESSO, ID_FORNECEDOR, ID_MODALIDADE, OBJETO, VALOR, CONTRATO, ID_MODELO_CONTRATO)"
                + " values ('9901', '" + ORGAO + "', '99012024', 9901, 3, 'LIMPEZA H9', 1234.5, null, null) matching (ID_CONTRATO, ID_ORGAO)",
                "delete from OBTANIX_CONTRATO_MODELO where DESCRICAO = 'MODELO H9'");
        menu("Compras", "Modelos de contrato");
        Window modelos = janela(ModeloContrato.class);
        // The typed text ends in a space and the Valor variable is inserted at the caret, which is
        // placed at the end, so the tag follows that space.
        criarModelo(modelos, "MODELO H9", "CONTRATADA ||*fornecedor*|| VALOR ", "Valor");
        // The template body is stored as bytes; decoding them as ISO-8859-1 gives the text, which
        // must contain both tags in the ||*name*|| form.
        assertTrue(new String(bytes("select CONTRATO from OBTANIX_CONTRATO_MODELO where DESCRICAO = 'MODELO H9'"), StandardCharsets.ISO_8859_1)
                .contains("||*fornecedor*|| VALOR ||*valor*||"));
        clicar(botao(modelos, "Fechar"));

        menu("Compras", "Gerar contrato");
        Window gerar = janela(GerarContrato.class);
        clicar(botao(gerar, "Buscar contrato"));
        // F5 is the label of the search dialog's confirming button, passed to buscar as ok.
        buscar(janela(DlgBuscaContrato.class), "9901", "F5");
        gerarEEditar(gerar, "MODELO H9", "Gerar contratos", "Editar contrato");
        // Each tag is replaced by its value: fornecedor by the supplier's NOME and valor by the
        // contract's 1234.5, formatted as 1.234,50.
        assertEquals("CONTRATADA FORNECEDOR H9 VALOR 1.234,50", textoDoEditor());
        clicar(botao(gerar, "Fechar"));
    }

    @Test
    public void modeloDeEditalComVariaveisGeraOEdital() throws Exception {
        // Process 9909/2024 is upserted, and its generated editais and the template are removed,
        // so generation starts from nothing.
        sql("update or insert into OBTANIX_PROCESSO (ID_PROCESSO, ID_MODALIDADE, ID_ORGAO, ID_EXERCICIO, PROCESSO, OBJETO)"
                + " values ('99092024', 3, '" + ORGAO + "', " + EXERCICIO + ", '9909/2024', 'PAPEL H9') matching (ID_PROCESSO, ID_MODALIDADE, ID_ORGAO, ID_EXERCICIO)",
                "delete from OBTANIX_EDITAL where ID_PROCESSO = '99092024'",
                "delete from OBTANIX_EDITAL_MODELO where DESCRICAO = 'EDITAL H9'");
        menu("Licitação", "Modelos de edital");
        Window modelos = janela(ModeloEdital.class);
        criarModelo(modelos, "EDITAL H9", "EDITAL ||*codlicitacao*|| OBJETO ", "Objeto");
        clicar(botao(modelos, "Fechar"));

        menu("Licitação", "Gerar edital");
        Window gerar = janela(GerarEdital.class);
        clicar(botao(gerar, "Buscar processo"));
        buscar(janela(DlgBuscaProcesso.class), "9909/", "F5");
        gerarEEditar(gerar, "EDITAL H9", "Gerar editais", "Editar edital");
        // codlicitacao becomes the process number 9909/2024, and the inserted Objeto variable
        // becomes the process's OBJETO, PAPEL H9.
        assertEquals("EDITAL 9909/2024 OBJETO PAPEL H9", textoDoEditor());
        clicar(botao(gerar, "Fechar"));
    }

    @Test
    public void novoModeloDeEditalFicaGravadoAoFecharSemEditar() throws Exception {
        sql("delete from OBTANIX_EDITAL_MODELO where DESCRICAO = 'EDITAL H9 NOVO'");
        menu("Licitação", "Modelos de edital");
        Window modelos = janela(ModeloEdital.class);
        clicar(botao(modelos, "Novo"));
        // Novo asks for the description in an input JOptionPane. Setting its input value and then
        // OK_OPTION as its value answers it the way a click on OK would, on the event thread.
        JOptionPane entrada = (JOptionPane) componente(janela(JOptionPane.class), JOptionPane.class);
        naTela(() -> {
            entrada.setInputValue("EDITAL H9 NOVO");
            entrada.setValue(JOptionPane.OK_OPTION);
        });
        // Closing without ever pressing Editar must still leave the new template stored and
        // active; esperar checks the count against 1.
        clicar(botao(modelos, "Fechar"));
        esperar("select count(*) from OBTANIX_EDITAL_MODELO where DESCRICAO = 'EDITAL H9 NOVO' and ATIVO = 'S'", 1);
    }

    @Test
    public void parsersTrocamSoAsTagsCompletas() throws Exception {
        // Only the exact form ||*name*|| is a tag. Single pipes, a space between the bars and the
        // asterisk, or a lone || are left as they are, and the ç byte passes through unchanged.
        byte[] entrada = "a ||*x*|| b | c || *d* |*e*| \u00e7 ||*y*||".getBytes(StandardCharsets.ISO_8859_1);
        String esperado = "a [x] b | c || *d* |*e*| \u00e7 [y]";
        byte[] contrato = GerarContratoParser.substituirTags(entrada, new GerarContratoParser.Substituidor() {

            public String substituir(String tag) {
                return "[" + tag + "]";
            }
        });
        byte[] edital = GerarEditalParser.substituirTags(entrada, new GerarEditalParser.Substituidor() {

            public String substituir(String tag) {
                return "[" + tag + "]";
            }
        });
        // Both parsers must give the same bytes for the same input.
        assertEquals(esperado, new String(contrato, StandardCharsets.ISO_8859_1));
        assertEquals(esperado, new String(edital, StandardCharsets.ISO_8859_1));
    }

    /** "Novo" with the description, "Editar": the text typed, then the variable inserted at its end, saved. */
    private static void criarModelo(Window modelos, String descricao, String texto, String variavel) throws Exception {
        clicar(botao(modelos, "Novo"));
        JOptionPane entrada = (JOptionPane) componente(janela(JOptionPane.class), JOptionPane.class);
        naTela(() -> {
            entrada.setInputValue(descricao);
            entrada.setValue(JOptionPane.OK_OPTION);
        });
        // The new template is taken to be the list's last entry; the assert checks that its text
        // ends with the description before Editar opens it.
        JList lista = (JList) componente(modelos, JList.class);
        naTela(() -> lista.setSelectedIndex(lista.getModel().getSize() - 1));
        assertTrue(String.valueOf(lista.getSelectedValue()).endsWith(descricao));
        clicar(botao(modelos, "Editar"));
        Window editor = janela(JTextPane.class);
        naTela(() -> {
            JTextPane documento = (JTextPane) componente(editor, JTextPane.class);
            try {
                documento.getDocument().insertString(0, texto, null);
            } catch (BadLocationException e) {
                throw new RuntimeException(e);
            }
            // With the caret at the end of the typed text, Inserir puts the selected variable
            // after it, which is where the stored tag is expected.
            documento.setCaretPosition(texto.length());
            ((JComboBox) componente(editor, JComboBox.class)).setSelectedItem(variavel);
        });
        clicar(botao(editor, "Inserir"));
        clicar(botao(editor, "Salvar"));
    }

    /** Marks the template, generates the document and opens it in the editor. */
    private static void gerarEEditar(Window gerar, String modelo, String gerarTexto, String editarTexto) throws Exception {
        JTable tabela = (JTable) componente(gerar, JTable.class);
        // Column 0 is the mark checkbox; the row is found by matching column 1 against the
        // template's description.
        naTela(() -> tabela.getModel().setValueAt(true, linha(tabela, modelo), 0));
        clicar(botao(gerar, gerarTexto));
        // Generation asks for confirmation, and YES_OPTION answers it.
        mensagem(JOptionPane.YES_OPTION);
        // Editar works on the selected row, so the same template row is selected first.
        naTela(() -> tabela.setRowSelectionInterval(linha(tabela, modelo), linha(tabela, modelo)));
        clicar(botao(gerar, editarTexto));
    }

    private static int linha(JTable tabela, String modelo) {
        for (int i = 0; i < tabela.getRowCount(); i++) {
            if (String.valueOf(tabela.getValueAt(i, 1)).endsWith(modelo)) {
                return i;
            }
        }
        // -1 when no row's column 1 ends with the name.
        return -1;
    }

    /** The text of the document in the editor, which is then closed. */
    private static String textoDoEditor() throws Exception {
        Window editor = janela(Editor.class);
        Document documento = ((JTextPane) componente(editor, JTextPane.class)).getDocument();
        // Read before Fechar closes the editor; the surrounding blanks are trimmed, so the
        // assertions compare only the text.
        String texto = documento.getText(0, documento.getLength()).trim();
        clicar(botao(editor, "Fechar"));
        return texto;
    }

    /** Types the search in a search dialog (Enter), selects the first row found and confirms. */
    static void buscar(Window dlg, String texto, String ok) throws Exception {
        naTela(() -> {
            JTextField busca = (JTextField) componente(dlg, JTextField.class);
            busca.setText(texto);
            // A KEY_PRESSED Enter runs the dialog's search for the typed text. The first result
            // row is then selected, so the search must find at least one row.
            busca.dispatchEvent(new KeyEvent(busca, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            ((JTable) componente(dlg, JTable.class)).setRowSelectionInterval(0, 0);
        });
        clicar(botao(dlg, ok));
    }

    private static byte[] bytes(String consulta) throws Exception {
        // A new connection is opened for the query and closed through the result's statement once
        // the first row's first column is read. The query must return a row.
        ResultSet rs = acesso().novaConexao().createStatement().executeQuery(consulta);
        rs.next();
        byte[] bs = rs.getBytes(1);
        rs.getStatement().getConnection().close();
        return bs;
    }
}
