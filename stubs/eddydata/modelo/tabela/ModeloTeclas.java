/* Replacement for the maker's library class eddydata.modelo.tabela.ModeloTeclas (not available): written from its callers. */
package eddydata.modelo.tabela;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * The insert / alter / save / cancel / remove cycle of an editable table. Each
 * action returns the state the table goes to, which setStatusTabela records
 * (subclasses override it to enable their links). instalar binds the keys of the
 * table: Insert, F2 and Delete while browsing; Ctrl+S and Esc while a row is
 * inserted or altered; then it sets the browsing state through setStatusTabela.
 */
public abstract class ModeloTeclas {

    private StatusTabela statusTabela = StatusTabela.NAVEGACAO;
    private boolean instalando;

    public abstract StatusTabela inserir();

    public abstract StatusTabela alterar();

    public abstract StatusTabela salvar();

    public abstract StatusTabela cancelar();

    public abstract StatusTabela remover();

    public StatusTabela getStatusTabela() {
        return instalando ? null : statusTabela;
    }

    public void setStatusTabela(StatusTabela statusTabela) {
        this.statusTabela = statusTabela;
    }

    public void invocarInserir() {
        setStatusTabela(inserir());
    }

    public void invocarAlterar() {
        setStatusTabela(alterar());
    }

    public void invocarSalvar() {
        setStatusTabela(salvar());
    }

    public void invocarCancelar() {
        setStatusTabela(cancelar());
    }

    public void invocarRemover() {
        setStatusTabela(remover());
    }

    public void instalar(final JTable tabela) {
        tecla(tabela, KeyEvent.VK_INSERT, 0, true);
        tecla(tabela, KeyEvent.VK_F2, 0, true);
        tecla(tabela, KeyEvent.VK_DELETE, 0, true);
        tecla(tabela, KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK, false);
        tecla(tabela, KeyEvent.VK_ESCAPE, 0, false);
        // the form's links take the browsing state (Salvar, Cancelar off): the subclasses act only on a change of state
        instalando = true;
        try {
            setStatusTabela(StatusTabela.NAVEGACAO);
        } finally {
            instalando = false;
        }
    }

    private void tecla(final JTable tabela, final int tecla, int modificador, final boolean navegando) {
        String nome = "modeloTeclas" + tecla;
        tabela.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(tecla, modificador), nome);
        tabela.getActionMap().put(nome, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if ((getStatusTabela() == StatusTabela.NAVEGACAO) != navegando) {
                    // outside its state the key keeps the table's own action (Esc, F2)
                    if (tecla == KeyEvent.VK_ESCAPE && tabela.isEditing()) {
                        tabela.getCellEditor().cancelCellEditing();
                    } else if (tecla == KeyEvent.VK_F2 && tabela.getSelectedRow() >= 0) {
                        tabela.editCellAt(tabela.getSelectedRow(), Math.max(tabela.getSelectedColumn(), 0));
                    }
                    return;
                }
                if (tabela.isEditing()) {
                    if (tecla == KeyEvent.VK_ESCAPE) {
                        tabela.getCellEditor().cancelCellEditing();
                    } else {
                        tabela.getCellEditor().stopCellEditing();
                    }
                }
                switch (tecla) {
                    case KeyEvent.VK_INSERT: invocarInserir(); break;
                    case KeyEvent.VK_F2: invocarAlterar(); break;
                    case KeyEvent.VK_DELETE: invocarRemover(); break;
                    case KeyEvent.VK_ESCAPE: invocarCancelar(); break;
                    default: invocarSalvar();
                }
            }
        });
    }
}
