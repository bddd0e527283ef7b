package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class MemorialCad extends ModeloCadastro {
    private Acesso acesso;
    private TipoOperacao operacao;
    private DlgBuscaProcesso.Processo processo;
    private MemorialLoteCad mlc;
    private Savepoint sav;
    private Thread t1;
    private DlgProgresso dlgProgress;
    private int modelo = 0;
    private boolean cota = Global.liberaMemorial;
    // Variavel que mantera a informacao se ouve mudanca na ordem da tabela
    private boolean mudou_ordenacao = false;
    private javax.swing.JTable tblItem;
    private EddyTableModel eddyModel;
    private ModeloTeclas modeloTeclas;
    // Associa cada linha da tabela ao seu id_processo_item
    private Hashtable chave_tabela = new Hashtable();
    private java.awt.Checkbox chkArredondaDecimais;
    public componente.EddyLinkLabel lblInserir;
    public componente.EddyLinkLabel lblSalvar;
    private javax.swing.JToggleButton lblUp;
    private javax.swing.JTextField txtCodigo;
    private javax.swing.JComboBox txtFase;

    private void lblAlphabeticalMouseClicked(java.awt.event.MouseEvent evt) {
        // Alguem mudou a ordem da Tabela
        this.mudou_ordenacao = true;
        if (this.operacao == ModeloCadastro.TipoOperacao.insercao) {
            if (this.modeloTeclas.getStatusTabela() != StatusTabela.NAVEGACAO) {
                this.salvarItem();
            }
            int alphabetical = 0;
            if (this.lblUp.isEnabled()) {
                alphabetical = 1;
            }
            this.preencherTabela(alphabetical);
            this.SwapOrderButton();
        } else {
            componente.Util.mensagemAlerta("Operação não pode ser realizada em modo de alteração!");
        }
    }

    private void lbImportarRcms1MouseClicked(java.awt.event.MouseEvent evt) {
        String sql = "select distinct(lmr.id_rcms), LMR.ID_EXERCICIO from obtanix_memorial_rcms lmr "
                + " where lmr.id_processo_item in (select lpi.id_processo_item from obtanix_processo_item lpi "
                + " where LPI.ID_PROCESSO LIKE " + this.processo.getId_processo()
                + " and lpi.id_modalidade=" + this.processo.getId_modalidade()
                + " and lpi.id_orgao=" + Util.quotarStr(Global.Orgao.id)
                + " and lpi.id_exercicio=" + Global.exercicio + ") "
                + " UNION "
                + " select distinct(LLR.id_rcms), LLR.ID_EXERCICIO from OBTANIX_LOTE_RCMS LLR "
                + " where LLR.id_processo_item in (select lpi.id_processo_item from obtanix_processo_item lpi "
                + " where LPI.ID_PROCESSO LIKE " + this.processo.getId_processo()
                + " and lpi.id_modalidade=" + this.processo.getId_modalidade()
                + " and lpi.id_orgao=" + Util.quotarStr(Global.Orgao.id)
                + " and lpi.id_exercicio=" + Global.exercicio + ") order by 1 asc";
        DlgRequisicoes dlg = new DlgRequisicoes(this.getTransacao(), sql);
        dlg.setVisible(true);
    }

    private void lblDefinirLoteMouseClicked(java.awt.event.MouseEvent evt) {
        final JDialog dlg = new JDialog();
        dlg.setModal(true);
        dlg.setTitle("Gerenciamento de Lotes");
        dlg.setSize(620, 500);

        try {
            this.getTransacao().setAutoCommit(false);
            sav = this.getTransacao().setSavepoint();
            int id_processo_item = 0;
            try {
                id_processo_item = ((Integer) chave_tabela.get(this.tblItem.getSelectedRow())).intValue();
            } catch (NullPointerException e) {
                componente.Util.mensagemErro("Escolha um item para definição do Lote!");
                return;
            }

            String descricao_lote = this.eddyModel.getCellAt(this.tblItem.getSelectedRow(), 2).getData().toString();


            this.mlc = new MemorialLoteCad(this.acesso, this.getTransacao(), id_processo_item, descricao_lote);
            Callback callback_memorial_lote = new Callback() {
                public void acao() {
                    dlg.dispose();
                    if (mlc.getResultado() > -1) {
                        String sql = "UPDATE OBTANIX_PROCESSO_ITEM \n"
                                + "SET ID_LOTE = " + mlc.getResultado() + "\n"
                                + "WHERE ID_PROCESSO_ITEM = " + mlc.getIdProcessoItem();

                        try {
                            Statement s = getTransacao().createStatement();
                            s.executeUpdate(sql);
                            s.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            getTransacao().rollback(sav);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            this.mlc.setCallback(callback_memorial_lote);

            this.mlc.setThisDialog(dlg);
            dlg.setContentPane(this.mlc);
            dlg.setLocationRelativeTo(null);
            dlg.addWindowListener(new java.awt.event.WindowAdapter() {
                public void windowClosing(java.awt.event.WindowEvent evt) {
                    mlc.cancelar();
                }
            });

            dlg.setVisible(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void lbImportarRcmsMouseClicked(java.awt.event.MouseEvent evt) {
        DlgImportarRcms dlg = new DlgImportarRcms(this.acesso, this.modelo, cota);
        dlg.setVisible(true);

        if (dlg.importar) {
            Vector selectedRCMS = dlg.selectedRCMS;
            if (Global.liberaMemorial && this.modelo == 0) {
                this.modelo = dlg.modelo;
            }
            dlg.dispose();
            importRCMS(selectedRCMS, this.modelo);

            this.dlgProgress = new DlgProgresso(null, 0, 0);
            this.dlgProgress.setIndeterminado(true);
            this.dlgProgress.setVisible(true);
            this.dlgProgress.getLabel().setText("IMPORTANDO REQUISIÇÃO");
            this.t1.start();
        }
    }

    private void scrlItemKeyPressed(java.awt.event.KeyEvent evt) {
    }

    private void scrlItemKeyTyped(java.awt.event.KeyEvent evt) {

    }

    private void txtObservacaoFocusLost(java.awt.event.FocusEvent evt) {
        this.modeloTeclas.setStatusTabela(this.modeloTeclas.salvar());
    }

    private void txtObservacaoFocusGained(java.awt.event.FocusEvent evt) {
        this.modeloTeclas.setStatusTabela(this.modeloTeclas.alterar());
    }

    private void scrlItemMouseClicked(java.awt.event.MouseEvent evt) {

    }

    private void lblDownActionPerformed(java.awt.event.ActionEvent evt) {
        if (this.operacao == ModeloCadastro.TipoOperacao.insercao) {
            this.moverParaBaixo();
        } else {
            componente.Util.mensagemAlerta("Operação não pode ser realizada em modo de alteração!");
        }
    }

    private void lblUpActionPerformed(java.awt.event.ActionEvent evt) {
        if (this.operacao == ModeloCadastro.TipoOperacao.insercao) {
            this.moverParaCima();
        } else {
            componente.Util.mensagemAlerta("Operação não pode ser realizada em modo de alteração!");
        }
    }

    private void lblBuscarProcessoMouseClicked(java.awt.event.MouseEvent evt) {
        this.buscarProcesso();
    }

    private void lblRemoverMouseClicked(java.awt.event.MouseEvent evt) {
        String[] opcoes = new String[]{"Sim", "Não"};
        if (JOptionPane.showOptionDialog(this, "Deseja remover o(s) item(s) selecionado(s)?",
                "Confirmacao", javax.swing.JOptionPane.YES_NO_OPTION, javax.swing.JOptionPane.QUESTION_MESSAGE,
                null, opcoes, opcoes[0]) == JOptionPane.YES_OPTION) {
            if (this.tblItem.getSelectedRows().length == 1) {
                this.modeloTeclas.invocarRemover();
            } else {
                int[] aux_index = this.tblItem.getSelectedRows();
                for (int i = 0; i < aux_index.length; i++) {
                    this.tblItem.setRowSelectionInterval(aux_index[i] - i, aux_index[i] - i);
                    this.removerItem(false);
                }
            }
        }
    }

    private void lblCancelarMouseClicked(java.awt.event.MouseEvent evt) {
        this.modeloTeclas.invocarCancelar();
    }

    private void lblSalvarMouseClicked(java.awt.event.MouseEvent evt) {
        this.modeloTeclas.invocarSalvar();
    }

    private void lblAlterarMouseClicked(java.awt.event.MouseEvent evt) {
        this.modeloTeclas.invocarAlterar();
    }

    private void lblInserirMouseClicked(java.awt.event.MouseEvent evt) {
        this.modeloTeclas.invocarInserir();
    }

    private void formFocusGained(java.awt.event.FocusEvent evt) {
        this.txtCodigo.requestFocus();
    }

    private void btnSalvarNovoActionPerformed(java.awt.event.ActionEvent evt) {
        this.salvarRegistro(true);
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        this.cancelar();
    }

    private void btnSalvarFecharActionPerformed(java.awt.event.ActionEvent evt) {
        if (this.lblSalvar.isEnabled()) {
            this.modeloTeclas.invocarSalvar();
        }
        this.salvarRegistro(false);
    }

    private void txtCodigoKeyPressed(java.awt.event.KeyEvent evt) {

    }

    private void lblAlteraValoresMouseClicked(java.awt.event.MouseEvent evt) {
        if (this.eddyModel.isEmpty()) {
            componente.Util.mensagemAlerta("Lista Vazia!");
        } else {
            DlgPrecoLance dlgPrecoLance = new DlgPrecoLance(null, this.utilizarCriterioPorMedia());
            dlgPrecoLance.setModal(true);
            dlgPrecoLance.setVisible(true);
            if (dlgPrecoLance.isAtualizar()) {
                this.atualizarLista(dlgPrecoLance.getLance(), dlgPrecoLance.getCriterio());
            }
        }
    }

    private void txtFaseActionPerformed(java.awt.event.ActionEvent evt) {
        if (this.txtFase.getSelectedIndex() == 1) {
            this.lblInserir.setEnabled(false);
        } else {
            this.lblInserir.setEnabled(true);
        }
        this.preencherTabela(0);
    }

    private void txtCodigoActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void lblReservarCotaMouseClicked(java.awt.event.MouseEvent evt) {
        MemorialCota dlg = new MemorialCota(this.acesso, new String[]{this.processo.getId_processo(), 
                                                                       componente.Util.extrairStr(this.processo.getId_modalidade()), 
                                                                       Global.Orgao.id, 
                                                                       componente.Util.extrairStr(Global.exercicio)}
                                            );
        dlg.setLocationRelativeTo(null);
        dlg.setVisible(true);
    }

    private void chkArredondaDecimaisItemStateChanged(java.awt.event.ItemEvent evt) {
        this.formataDecimais(this.chkArredondaDecimais.getState());
        this.salvarStatusArredondar();
    }

    private void lbImportarRcms2MouseClicked(java.awt.event.MouseEvent evt) {
        this.buscarProcessoImportacao();
    }

    private void chkTabelaDescontoItemStateChanged(java.awt.event.ItemEvent evt) {

    }
}
