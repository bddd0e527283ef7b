/*
 * Exercises the price map on a two-item process for ALFA and BETA: a price typed for ALFA, a
 * spreadsheet import for ALFA built here with Apache POI, a price and a disqualification for BETA,
 * then the saved OBTANIX_COTACAO rows of phase 0.
 */
package obtanix;

import static obtanix.DadosLicitacao.*;
import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

/** Price map (Licitação > Mapa de preços): prices by supplier, typed or imported from the map's spreadsheet, and a quote disqualified. */
public class MapaPrecoTest extends TesteBase {

    @Test
    public void precosPorFornecedorPlanilhaEDesclassificacao() throws Exception {
        entrar();
        String id = "97032024";
        processo(id, 0, new double[][]{{10, 5}, {4, 100}}, ALFA, BETA);
        // the spreadsheet as the map's export writes it (items from its 7th row: item, unit, quantity, description, price, brand),
        // filled by the supplier but for the second item's price
        File xls = File.createTempFile("mapa", ".xls");
        xls.deleteOnExit();
        HSSFWorkbook planilha = new HSSFWorkbook();
        HSSFSheet folha = planilha.createSheet();
        String[][] linhas = {{"1", "UN", "10,00", "ITEM 1 DO " + id, "4.25", "MARCA X"}, {"2", "UN", "4,00", "ITEM 2 DO " + id}};
        for (int i = 0; i < linhas.length; i++) {
            HSSFRow linha = folha.createRow(6 + i);
            for (int j = 0; j < linhas[i].length; j++) {
                linha.createCell(j).setCellValue(linhas[i][j]);
            }
        }
        try (FileOutputStream saida = new FileOutputStream(xls)) {
            planilha.write(saida);
        }
        menu("Licitação", "Mapa de preços");
        MapaPrecoCad cad = painel(MapaPrecoCad.class);
        JComboBox fornecedor = (JComboBox) campo(cad, "txtProponente");
        JTable itens = (JTable) campo(cad, "tblItem");
        assertEquals("97011 - ALFA COMERCIO LTDA", fornecedor.getSelectedItem().toString());
        naTela(() -> itens.setRowSelectionInterval(1, 1));
        clicarLink(cad, "Alterar");
        naTela(() -> itens.setValueAt("95,5", 1, 4));
        // The total follows the typed price: 95.5 × 4 = 382,00.
        assertEquals("382,00", itens.getValueAt(1, 5));
        clicarLink(cad, "Salvar");
        clicarLink(cad, "Importar Planilha");
        Window escolha = janela(JFileChooser.class);
        JFileChooser arquivo = (JFileChooser) componente(escolha, JFileChooser.class);
        naTela(() -> {
            arquivo.setSelectedFile(xls);
            // approveSelection confirms the chooser as its Open button would.
            arquivo.approveSelection();
        });
        Window log = janela(DlgMapaPrecoLOG.class);
        JList lista = (JList) componente(log, JList.class);
        assertEquals(1, lista.getModel().getSize());
        // Only the priceless row is logged; the 7th row gives ALFA item 1 the price 4.25 and brand
        // MARCA X.
        assertEquals("Linha 8 não processada: Valor Unitário não preenchido", lista.getModel().getElementAt(0).toString().trim());
        clicar(botao(log, "F6"));
        // Index 1 of the supplier combo is BETA, 97012, by the expected rows.
        naTela(() -> fornecedor.setSelectedIndex(1));
        naTela(() -> itens.setRowSelectionInterval(0, 0));
        clicarLink(cad, "Alterar");
        naTela(() -> itens.setValueAt("4,3", 0, 4));
        clicarLink(cad, "Salvar");
        clicarLink(cad, "Desclassificar");
        Window motivo = janela(DlgFornecedorInabilitado.class);
        naTela(() -> ((JTextArea) componente(motivo, JTextArea.class)).setText("MARCA NAO ATENDE"));
        clicar(botao(motivo, "Confirmar"));
        assertEquals("Item desclassificado com sucesso!", mensagem());
        clicar(botao(cad, "Salvar & Fechar"));
        assertFalse(cad.isShowing());
        // BETA's disqualified quote carries CLASSIFICACAO 10000 and its reason, ALFA's item 2
        // keeps the typed 95.5 because its sheet row was skipped, and BETA has no row for item 2.
        assertEquals("970301;97011;4.25;10.0;MARCA X;5000;\n970301;97012;4.3;10.0;;10000;MARCA NAO ATENDE\n970302;97011;95.5;4.0;;5000;\n",
                DadosLicitacao.linhas("select ID_PROCESSO_ITEM, ID_FORNECEDOR, VL_UNITARIO, QUANTIDADE, MARCA, CLASSIFICACAO, MOTIVO_DESCLASSIFICACAO_PROP"
                        + " from OBTANIX_COTACAO where ID_PROCESSO = '" + id + "' and FASE = 0 order by 1, 2"));
    }
}
