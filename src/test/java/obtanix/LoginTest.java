/*
 * Checks login and process selection on the running interface: entrar fills the Global user, órgão
 * and exercício, a login without an órgão is refused, and choosing a process in the search dialog
 * sets Global.processo until Limpar processo clears it.
 */
package obtanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class LoginTest extends TesteBase {

    @Test
    public void loginChegaAJanelaPrincipalComOsGlobais() throws Exception {
        FrmPrincipal principal = entrar();
        assertNotNull(principal);
        assertEquals("USUARIO TESTE", Global.Usuario.nome);
        assertEquals("teste", Global.Usuario.login);
        assertEquals(ORGAO, Global.Orgao.id);
        assertEquals("PREFEITURA DE TESTE", Global.Orgao.nome);
        assertEquals(EXERCICIO, Global.exercicio);
        assertEquals("1", Global.configuracao[0]);
    }

    @Test
    public void loginRecusadoSemOrgao() throws Exception {
        Main.exibirLogin(propriedades());
        final Window login = janela("cmbOrgao");
        // The combo is cleared on the event thread, through invokeAndWait, before the button is
        // clicked.
        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
                ((JComboBox) componente(login, "cmbOrgao")).setSelectedItem(null);
            }
        });
        clicar((AbstractButton) componente(login, "btnEntrar"));
        assertEquals("Selecione um órgão!", mensagem());
        // The refused login keeps the window open, so the test disposes of it itself.
        assertEquals(true, login.isShowing());
        login.dispose();
    }

    @Test
    public void buscaDeProcessoPoeOProcessoEmFoco() throws Exception {
        sql("update or insert into OBTANIX_MODALIDADE (ID_MODALIDADE, NOME) values (5, 'PREGÃO') matching (ID_MODALIDADE)",
                "update or insert into OBTANIX_PROCESSO (ID_PROCESSO, ID_MODALIDADE, ID_ORGAO, ID_EXERCICIO, PROCESSO, OBJETO)"
                + " values ('77/2024', 5, '" + ORGAO + "', " + EXERCICIO + ", '77/2024', 'MATERIAL DE LIMPEZA')"
                + " matching (ID_PROCESSO, ID_MODALIDADE, ID_ORGAO, ID_EXERCICIO)");
        // Cleared first so the wait loop below ends only once the dialog sets a process.
        Global.processo = null;
        menu("Processo", "Selecionar processo...");
        final Window dlg = janela(DlgBuscaProcesso.class);
        final JTextField busca = (JTextField) componente(dlg, JTextField.class);
        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
                busca.setText("77/");
                // Enter is sent as a key press on the search field to run the search for 77/
                // before the first result row is selected.
                busca.dispatchEvent(new KeyEvent(busca, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
                ((JTable) componente(dlg, JTable.class)).setRowSelectionInterval(0, 0);
            }
        });
        clicar(botao(dlg, "F5"));
        // Polls up to 100 × 50 ms, 5 seconds, for the selection to reach Global.processo.
        for (int i = 0; i < 100 && Global.processo == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull(Global.processo);
        assertEquals("77/2024", Global.processo.getProcesso());
        assertEquals(5, Global.processo.getId_modalidade());
        menu("Processo", "Limpar processo");
        // Waits the same 5 seconds for the menu item to clear it.
        for (int i = 0; i < 100 && Global.processo != null; i++) {
            Thread.sleep(50);
        }
        assertNull(Global.processo);
    }
}
