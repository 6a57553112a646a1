// Stand-in for the unserved Zego mini-game engine (its game service is not here): settings of a game start; taxType is how the coin tax is taken.
package im.zego.minigameengine;

import java.util.Map;

public class ZegoStartGameConfig {

    public enum TaxType {
        NONE, FROM_WINNER, FROM_ALL;

        public int value() {
            return ordinal();
        }
    }

    public Map<String, Object> customConfig;
    public TaxType taxType = TaxType.NONE;
    public int taxRate;
    public long minGameCoin;
    public int timeOut;
}
