/*
 * Drives the Cadastros screens opened from the main window menu. It covers a ficha de despesa
 * being inserted, edited, filtered and deleted, the form refusing a missing description or a setor
 * code already in use, and setor codes being offered, listed, filtered and ordered. campo, coluna
 * and selecionar handle the Swing fields and tables. The results are checked against the database
 * through esperar and valor.
 */
package obtanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/** Ficha de despesa and setor: the lists and forms of the screen framework, opened from the main window's menu. */
public class CadastrosTest extends TesteBase {

    /**
     * The field is found by its column name, and the text is set inside naTela.
     */
    private static void campo(java.awt.Container tela, String coluna, String texto) throws Exception {
        JTextField campo = (JTextField) componente(tela, coluna);
        naTela(() -> campo.setText(texto));
    }

    /**
     * Cells are read as String.valueOf, so numbers compare as text and an empty cell becomes
     * "null".
     */
    private static List<String> coluna(JTable tabela, int coluna) {
        List<String> valores = new ArrayList<String>();
        for (int i = 0; i < tabela.getRowCount(); i++) {
            valores.add(String.valueOf(tabela.getValueAt(i, coluna)));
        }
        return valores;
    }

    /**
     * The lookup and the selection happen in one naTela call. If the value is missing, indexOf
     * returns -1 and setRowSelectionInterval throws IllegalArgumentException.
     */
    private static void selecionar(JTable tabela, int coluna, String valor) throws Exception {
        naTela(() -> {
            int linha = coluna(tabela, coluna).indexOf(valor);
            tabela.setRowSelectionInterval(linha, linha);
        });
    }

    @Test
    public void fichaDeDespesaInseridaAlteradaFiltradaERemovida() throws Exception {
        // Clears rows left by earlier runs, so number 4101 is free again.
        sql("delete from OBTANIX_FICHA where NUMERO in (4101, 4102)");
        menu("Cadastros", "Ficha de despesa");
        FichaDespesa lista = painel(FichaDespesa.class);
        clicarLink(lista, "Incluir");
        FichaDespesaCad cad = painel(FichaDespesaCad.class);
        campo(cad, "NUMERO", "4101");
        campo(cad, "DESCRICAO", "Material d'água");
        // The value is typed in the form's grouped style. Casting to numeric(15, 2) reads it back
        // as 1234.50.
        campo(cad, "VALOR", "1.234,50");
        clicar(botao(cad, "Salvar & Fechar"));
        // The apostrophe in the description must survive the save unchanged.
        esperar("select DESCRICAO || '|' || cast(VALOR as numeric(15, 2)) from OBTANIX_FICHA where NUMERO = 4101", "Material d'água|1234.50");

        JTable tabela = (JTable) componente(lista, JTable.class);
        selecionar(tabela, 0, "4101");
        clicarLink(lista, "Alterar");
        cad = painel(FichaDespesaCad.class);
        assertEquals("Material d'água", ((JTextField) componente(cad, "DESCRICAO")).getText());
        campo(cad, "DESCRICAO", "Material de limpeza");
        clicar(botao(cad, "Salvar & Fechar"));
        esperar("select DESCRICAO from OBTANIX_FICHA where NUMERO = 4101", "Material de limpeza");

        // The second ficha is inserted directly with the next ID_FICHA. The list is then fetched
        // again so that the filter runs over both rows.
        sql("insert into OBTANIX_FICHA (ID_FICHA, NUMERO, DESCRICAO) values ((select max(ID_FICHA) + 1 from OBTANIX_FICHA), 4102, 'Combustível')");
        painel(FichaDespesa.class);
        JComboBox filtrar = (JComboBox) componentes(lista).stream().filter(c -> c instanceof JComboBox).findFirst().get();
        JTextField texto = (JTextField) componentes(lista).stream().filter(c -> c instanceof JTextField).findFirst().get();
        // Filter option 1 with the text "limpeza" must leave only 4101 ("Material de limpeza") and
        // drop 4102 ("Combustível").
        naTela(() -> {
            filtrar.setSelectedIndex(1);
            texto.setText("limpeza");
            texto.postActionEvent();
        });
        assertEquals(List.of("4101"), coluna(tabela, 0));

        selecionar(tabela, 0, "4101");
        clicarLink(lista, "Excluir");
        // Answers Yes to the delete confirmation.
        mensagem(JOptionPane.YES_OPTION);
        esperar("select count(*) from OBTANIX_FICHA where NUMERO = 4101", 0);
    }

    @Test
    public void fichaDeDespesaRecusadaSemDescricao() throws Exception {
        menu("Cadastros", "Ficha de despesa");
        clicarLink(painel(FichaDespesa.class), "Incluir");
        FichaDespesaCad cad = painel(FichaDespesaCad.class);
        campo(cad, "NUMERO", "4103");
        clicar(botao(cad, "Salvar & Fechar"));
        // After the refusal nothing is stored and the form stays open for correction.
        assertEquals("É necessario digitar uma descrição para a ficha de despesa", mensagem());
        assertEquals(0, ((Number) valor("select count(*) from OBTANIX_FICHA where NUMERO = 4103")).intValue());
        assertTrue(cad.isShowing());
    }

    @Test
    public void setorComCodigoJaUsadoFicaNoFormularioParaCorrigir() throws Exception {
        sql("delete from OBTANIX_SETOR where ID_SETOR in (9051, 9052)", "insert into OBTANIX_SETOR (ID_SETOR, NOME) values (9051, 'PATRIMONIO 51')");
        menu("Cadastros", "Setor");
        clicarLink(painel(SetorPri.class), "Incluir");
        SetorPriCad cad = painel(SetorPriCad.class);
        campo(cad, "ID_SETOR", "9051");
        campo(cad, "NOME", "OBRAS 51");
        clicar(botao(cad, "Salvar & Fechar"));
        // Code 9051 is already in use, so the insert fails and a message whose text starts with
        // "Falha ao salvar registro." is shown.
        assertTrue(mensagem().startsWith("Falha ao salvar registro."));
        // An empty naTela call lets the screen finish handling the failure before its state is
        // checked.
        naTela(() -> { });
        assertTrue(cad.isShowing());
        // The typed name is kept, so only the code needs changing before saving again.
        assertEquals("OBRAS 51", ((JTextField) componente(cad, "NOME")).getText());
        campo(cad, "ID_SETOR", "9052");
        clicar(botao(cad, "Salvar & Fechar"));
        esperar("select NOME from OBTANIX_SETOR where ID_SETOR = 9052", "OBRAS 51");
    }

    @Test
    public void setorInseridoAlteradoEListadoPorFiltroEOrdem() throws Exception {
        // the form offers max(ID_SETOR) + 1: past ten only on a numeric column, which also lists 1..12 in order
        sql("delete from OBTANIX_SETOR");
        menu("Cadastros", "Setor");
        SetorPri lista = painel(SetorPri.class);
        List<String> codigos = new ArrayList<>();
        // Each new form's suggested code is recorded before saving. Waiting for the row count
        // keeps the next suggestion from reading a table that has not been updated yet.
        for (int i = 1; i <= 12; i++) {
            clicarLink(lista, "Incluir");
            SetorPriCad novo = painel(SetorPriCad.class);
            codigos.add(((JTextField) componente(novo, "ID_SETOR")).getText());
            campo(novo, "NOME", "SETOR " + i);
            clicar(botao(novo, "Salvar & Fechar"));
            esperar("select count(*) from OBTANIX_SETOR", i);
        }
        List<String> esperados = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            esperados.add(String.valueOf(i));
        }
        assertEquals(esperados, codigos);
        painel(SetorPri.class);
        assertEquals(esperados, coluna((JTable) componente(lista, JTable.class), 0));

        // These codes are inserted as string literals, and the numeric column converts them.
        sql("insert into OBTANIX_SETOR (ID_SETOR, NOME) values ('9042', 'ALMOXARIFADO 41')",
                "insert into OBTANIX_SETOR (ID_SETOR, NOME) values ('9043', 'COMPRAS 41')");
        clicarLink(lista, "Incluir");
        SetorPriCad cad = painel(SetorPriCad.class);
        campo(cad, "ID_SETOR", "9041");
        campo(cad, "NOME", "ZELADORIA 41");
        clicar(botao(cad, "Salvar & Fechar"));
        esperar("select NOME from OBTANIX_SETOR where ID_SETOR = '9041'", "ZELADORIA 41");

        JTable tabela = (JTable) componente(lista, JTable.class);
        painel(SetorPri.class);
        selecionar(tabela, 0, "9041");
        clicarLink(lista, "Alterar");
        cad = painel(SetorPriCad.class);
        // The edit form must come back filled from the selected row.
        assertFalse(((JTextField) componente(cad, "NOME")).getText().isEmpty());
        campo(cad, "NOME", "AGUA 41");
        clicar(botao(cad, "Salvar & Fechar"));
        esperar("select NOME from OBTANIX_SETOR where ID_SETOR = '9041'", "AGUA 41");

        painel(SetorPri.class);
        List<java.awt.Component> campos = componentes(lista);
        JComboBox filtrar = (JComboBox) campos.stream().filter(c -> c instanceof JComboBox).findFirst().get();
        // The second combo box sets the ordering. Option 1 lists the rows by name.
        JComboBox ordenar = (JComboBox) campos.stream().filter(c -> c instanceof JComboBox).skip(1).findFirst().get();
        JTextField texto = (JTextField) campos.stream().filter(c -> c instanceof JTextField).findFirst().get();
        naTela(() -> {
            filtrar.setSelectedIndex(1);
            ordenar.setSelectedIndex(1);
            // With the leading space, only names containing " 41" match. 9041 is now AGUA 41, so
            // the three rows sort as AGUA, ALMOXARIFADO, COMPRAS.
            texto.setText(" 41");
            texto.postActionEvent();
        });
        assertEquals(List.of("AGUA 41", "ALMOXARIFADO 41", "COMPRAS 41"), coluna(tabela, 1));
    }
}
