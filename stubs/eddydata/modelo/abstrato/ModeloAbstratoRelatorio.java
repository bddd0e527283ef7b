/* Replacement for the maker's library class eddydata.modelo.abstrato.ModeloAbstratoRelatorio (not available): written from its callers. */
package eddydata.modelo.abstrato;

import eddydata.modelo.janela.DlgProgresso;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Base of the reports: fills the compiled template found on the class path (e.g. "/rpt/NAME.jasper")
 * with the parameters of {@link #parametrosRelatorio(Map)} and the rows of {@link #obterFonteDados()},
 * then shows it or prints it.
 */
public abstract class ModeloAbstratoRelatorio {

    private final String caminho;
    private DlgProgresso progresso;
    private int registro;

    /** @param tipo every caller passes 1; not used here */
    public ModeloAbstratoRelatorio(int tipo, String caminho) {
        this.caminho = caminho;
    }

    protected abstract void parametrosRelatorio(Map parametros);

    protected abstract JRDataSource obterFonteDados();

    /** Number of rows the report will go through (the progress bar's maximum). */
    protected void setQuantidadeRegistro(int quantidade) {
        registro = 0;
        if (progresso != null) {
            progresso.setMaxProgress(quantidade);
        }
    }

    /** One more row gone through. */
    protected void incrementarProgresso() {
        registro++;
        if (progresso != null) {
            progresso.setProgress(registro);
        }
    }

    /** Fills the template with the parameters and the rows, without showing it. */
    public JasperPrint preencherRelatorio() throws JRException {
        Map parametros = new HashMap();
        parametrosRelatorio(parametros);
        JRDataSource dados = obterFonteDados();
        InputStream modelo = getClass().getResourceAsStream(caminho);
        if (modelo == null) {
            throw new JRException("Modelo de relatório não encontrado: " + caminho);
        }
        return JasperFillManager.fillReport(modelo, parametros, dados);
    }

    /** Fills the report while a progress dialog shows, then shows it in a viewer (visualizar) or prints it. */
    public void emitir(boolean visualizar) {
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
        JasperPrint impressao;
        try {
            impressao = preencherRelatorio();
        } catch (JRException ex) {
            throw new RuntimeException("Erro ao gerar o relatório " + caminho, ex);
        } finally {
            progresso.dispose();
            progresso = null;
        }
        try {
            if (visualizar) {
                JasperViewer.viewReport(impressao, false);
            } else {
                JasperPrintManager.printReport(impressao, true);
            }
        } catch (JRException ex) {
            throw new RuntimeException("Erro ao imprimir o relatório " + caminho, ex);
        }
    }
}
