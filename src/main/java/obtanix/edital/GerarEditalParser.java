/*
 * Replaces tags written as ||*name*|| in a byte buffer. parser gives the next state for each byte,
 * and substituirTags uses that state to send the byte to the output or into the tag name, or to
 * close a tag whose name goes to a Substituidor.
 */
package obtanix.edital;

public class GerarEditalParser {
    /**
     * States: 0 and 6 are plain text, 1 and 2 follow one or two bars, 7 is the opening asterisk, 3
     * is inside the name, 4 follows an asterisk, 5 follows "*|"; a mismatch before 7 falls back to
     * 0.
     */
    private static byte parser(byte estado, char c) {
        switch (estado) {
            // inicial
            case 0:
            case 6:
                if (c == '|') return 1;
                else return 0;
            // primeira barra inicial
            case 1:
                if (c == '|') return 2;
                else return 0;
            // segunda barra inicial
            case 2:
                if (c == '*') return 7;
                else return 0;
            // valor
            case 3:
            case 7:
                if (c == '*') return 4;
                else return 3;
            // asterisco final
            case 4:
                if (c == '|') return 5;
                else return 3;
            // primeira barra final
            case 5:
                if (c == '|') return 6;
                else return 3;
        }
        // erro
        return 100;
    }

    public static abstract class Substituidor {
        public abstract String substituir(String nomeDaTag);
    }

    public static byte[] substituirTags(byte[] data, Substituidor substituidor) {
        byte estado = 0;

        StringBuffer out = new StringBuffer(data.length);
        StringBuffer tag = new StringBuffer();

        for (int i = 0; i < data.length; ++i) {
            // Negative bytes sign-extend here, and the cast back to byte keeps their low bits.
            char c = (char) data[i];
            estado = parser(estado, c);

            switch (estado) {
                case 3:
                case 4:
                case 5:
                    tag.append(c);
                    break;
                case 6:
                    // At state 6, tag holds the name plus "*|" and out ends with "||*"; for
                    // example, a||*x*||b gives tag "x*|", trimmed to x, and out "a".
                    tag.delete(tag.length()-2, tag.length());
                    out.delete(out.length()-3, out.length());
                    out.append(substituidor.substituir(new String(tag)));
                    tag.delete(0, tag.length());
                    break;
                default:
                    out.append(c);
                    break;
            }

        }

        byte[] bs = new byte[out.length()];

        for (int i = 0; i < out.length(); i++) {
            bs[i] = (byte) out.charAt(i);
        }

        return bs;
    }
}
