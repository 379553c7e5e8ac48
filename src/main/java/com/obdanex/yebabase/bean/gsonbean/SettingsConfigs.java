/*
 * Holds feature switches as booleans: Goddess2, Job, Order and Table at the top level, plus a
 * nested Games object with one switch per game. The values follow the shape of the sample in the
 * comment below, where games is a nested object rather than a single flag. Any switch that is
 * never set stays false, and games stays null until it is set.
 */
package com.obdanex.yebabase.bean.gsonbean;

public class SettingsConfigs {

    /**
     * Goddess2 : true
     * Job : false
     * Order : true
     * Table : true
     * games : {"dart":true,"dice":true,"horse":true,"magic":true,"online":true,"rockrunning":true}
     */

    private boolean Goddess2;
    /**
     * These field names keep their leading capitals so they match the keys in the sample above
     * character for character.
     */
    private boolean Job;
    private boolean Order;
    private boolean Table;
    /**
     * May be null, so callers must check it before reading any game switch.
     */
    private Games games;

    public boolean isGoddess2() {
        return Goddess2;
    }

    public void setGoddess2(boolean Goddess2) {
        this.Goddess2 = Goddess2;
    }

    public boolean isJob() {
        return Job;
    }

    public void setJob(boolean Job) {
        this.Job = Job;
    }

    public boolean isOrder() {
        return Order;
    }

    public void setOrder(boolean Order) {
        this.Order = Order;
    }

    public boolean isTable() {
        return Table;
    }

    public void setTable(boolean Table) {
        this.Table = Table;
    }

    public Games getGames() {
        return games;
    }

    public void setGames(Games games) {
        this.games = games;
    }

    /**
     * Nested holder for the six game switches listed below; each stays false until set.
     */
    private static class Games {
        /**
         * dart : true
         * dice : true
         * horse : true
         * magic : true
         * online : true
         * rockrunning : true
         */

        private boolean dart;
        private boolean dice;
        private boolean horse;
        private boolean magic;
        private boolean online;
        private boolean rockrunning;

        public boolean isDart() {
            return dart;
        }

        public void setDart(boolean dart) {
            this.dart = dart;
        }

        public boolean isDice() {
            return dice;
        }

        public void setDice(boolean dice) {
            this.dice = dice;
        }

        public boolean isHorse() {
            return horse;
        }

        public void setHorse(boolean horse) {
            this.horse = horse;
        }

        public boolean isMagic() {
            return magic;
        }

        public void setMagic(boolean magic) {
            this.magic = magic;
        }

        public boolean isOnline() {
            return online;
        }

        public void setOnline(boolean online) {
            this.online = online;
        }

        public boolean isRockrunning() {
            return rockrunning;
        }

        public void setRockrunning(boolean rockrunning) {
            this.rockrunning = rockrunning;
        }
    }
}
