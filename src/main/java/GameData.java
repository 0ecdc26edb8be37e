/** Game data, texts, price tables and string arrays. */
public interface GameData {

    /**
     * Interface fields are implicitly public, static and final, but any code can still change the
     * arrays they point to.
     */
    byte[] SOUND_DATA = {2, 74, 58, 64, 4, 0, -19, 28, 69, -92, 24, 98, 4, 40, 66, -120, 48, -46, 20, 73, -120, 16, -95, 10, 24, -127, 10, 16, -95, 100, 16, -127, 10, 40, -116, 8, 80, -123, 18, 69, -92, 40, 70, 4, 40, 66, -124, 96, 66, -124, 40, 69, 4, 32, 66, -122, 32, 66, -124, 40, -125, 13, 33, 68, -104, -127, 10, 16, -95, -120, 16, -95, 10, 32, -62, 8, 64, -123, 18, 78, 4, 40, 66, -120, 38, -46, 20, 39, 2, 20, 33, 66, 112, 33, 66, 20, 73, 20, 16, -127, 10, 24, -127, 10, 16, -94, 12, 52, -123, 12, 64, -123, 8, 80, -60, 8, 80, -123, 18, 89, 4, 32, 66, -118, 35, 2, 20, 33, 68, -111, 105, 10, 17, -127, 10, 16, -95, 24, 16, -95, 10, 22, -119, -120, -112, 97, -122, 16, -127, 10, 24, 105, 10, 19, -95, 8, 16, -95, -120, -104, -119, 6, 40, -116, 72, 32, -125, 18, 98, -128, 0};

    /**
     * These are the same three sums, in the same order, that storyDialogLines entry 14 names: one,
     * two and four million.
     */
    int[] cashGoals    = {1000000, 2000000, 4000000};
    String[] SPLASH_IMAGES       = {"/v", "/l"};
    int[] SPLASH_BACKGROUNDS       = {0xffffff, 0xffffff};
    int[] collisionSizes    = {0x7000, 0x5000, 0x4000};
    /**
     * Eight directions as x/y pairs sharing one index, starting straight up (y negative) and
     * turning clockwise. 113 is about 160 × 0.707, so diagonal steps keep the length of 160 that
     * straight ones have.
     */
    short[] sineTableX = {0, 113, 160, 113, 0, -113, -160, -113};
    short[] sineTableY = {-160, -113, 0, 113, 160, 113, 0, -113};
    /**
     * Every table from here to weaponPrices except promotionCosts holds three entries, so one
     * index from 0 to 2 is valid for all of them.
     */
    int[] loadLevels = {130, 210, 320};
    int[] weaponLevels = {200, 300, 500};
    int[] weaponCapacities  = {300, 600, 1200};
    int[] loadCapacities   = {500, 1000, 2000};
    int[] speedLevels   = {100, 220, 500};
    int[] maxSpeeds   = {200, 400, 800};
    /**
     * This holds two entries, not three, so index 2, which is valid for the tables around it, is
     * out of range here.
     */
    int[] promotionCosts           = {100000, 250000};
    int[] minPirateWeapons          = {50, 120, 350};
    int[] maxPirateWeapons        = {150, 320, 800};
    int[] powerLosses     = {15, 30, 80};
    int[] rewardAmounts       = {30000, 40000, 100000};
    int[] penaltyAmounts      = {20000, 30000, 70000};
    int[] powerPrices      = {10, 15, 20};
    int[] loadPrices          = {60, 100, 200};
    int[] weaponPrices           = {50, 80, 100};

    String[] walkerImages = {"/w0", "/w1", "/w2", "/w3"};

    /**
     * Four steps of 2 as x/y pairs sharing one index: 0 is up (0, -2), 1 right (2, 0), 2 down
     * (0, 2) and 3 left (-2, 0).
     */
    int[] dirDeltaX = {0, 2, 0, -2};
    int[] dirDeltaY  = {-2, 0, 2, 0};

    int[] mapPositionsX = {74, 341, 341, 74, 210};
    int[] mapPositionsY = {46, 46, 162, 162, 8};

    /**
     * This reads mapPositionsX[4], which is 210, so it must stay below mapPositionsX. Interface fields
     * initialize in textual order, and a forward reference by simple name does not compile.
     */
    int castleImageX = mapPositionsX[4];

    /**
     * There are 26 entries, one per placeNames entry, as in portGoods, portSpecialities and
     * portSpecialityPrices. Values are 0, 1 or 2.
     */
    byte[] routeFlags = {0, 2, 1, 0, 0, 1, 2, 0, 0, 0, 1, 2, 0, 2, 0, 0, 0, 0, 2, 0, 0, 1, 1, 0, 0, 0};

    /**
     * There are 26 ascending rows of 5 to 7 entries each. Every entry lies between 0 and 51,
     * inside the 52-entry portSalesPrices and goodsNames.
     */
    byte[][] portGoods = {{8, 12, 24, 31, 44}, {0, 1, 8, 11, 20, 37, 39}, {20, 26, 37, 41, 44, 50, 51}, {1, 3, 5, 17, 45, 46, 51}, {3, 6, 18, 25, 40, 43, 49}, {3, 6, 7, 12, 18, 40}, {3, 6, 7, 25, 26, 38, 40}, {17, 22, 23, 24, 28, 32, 33}, {6, 18, 22, 23, 27, 28, 32}, {22, 23, 24, 33, 41, 42, 43}, {1, 10, 12, 16, 38, 43, 51}, {9, 18, 21, 32, 45, 46, 48}, {2, 7, 11, 14, 18, 21, 45}, {2, 15, 21, 32, 42, 46, 48}, {1, 13, 16, 22, 26, 33, 35}, {6, 13, 16, 28, 35, 48}, {15, 18, 21, 32, 34, 46, 48}, {0, 1, 3, 9, 24, 32, 40}, {8, 19, 24, 30, 34, 37, 51}, {8, 10, 13, 14, 20, 24, 30}, {9, 13, 14, 16, 20, 21, 30}, {12, 14, 28, 29, 35, 44}, {4, 14, 17, 19, 20, 28, 29}, {4, 5, 11, 15, 31, 44, 50}, {0, 7, 12, 19, 27, 28, 33}, {3, 5, 9, 15, 31, 37, 40}};

    /**
     * Where an entry here is -1, portSpecialityPrices holds 0 or -1 at the same index. Every other
     * entry lies in 0 to 51 and pairs with a positive cost.
     */
    byte[] portSpecialities      = {-1, 37, -1, -1, -1, 3, -1, -1, -1, 42, 43, -1, -1, -1, -1, -1, -1, 40, 8, -1, 13, -1, 14, -1, 19, 9};
    short[] portSpecialityPrices    = {0, 720, 0, 0, 0, 75, -1, -1, -1, 988, 478, -1, -1, -1, -1, -1, -1, 800, 33, -1, 82, -1, 140, -1, 268, 248};

    /**
     * There are 52 prices, one per goodsNames entry at the same index. The largest, 1200,
     * fits in a short.
     */
    short[] portSalesPrices = {80, 85, 200, 90, 300, 70, 50, 30, 40, 420, 330, 25, 28, 100, 180, 35, 140, 28, 25, 330, 40, 65, 20, 30, 20, 25, 30, 32, 30, 30, 55, 35, 30, 15, 15, 20, 20, 900, 35, 700, 1000, 150, 1200, 600, 30, 55, 220, 190, 320, 500, 180, 250};

    String[] WAIT_TEXT  = {"Loading ..."};
    String[] savingMessages   = {"Saving ..."};

    String[] MAIN_MENU  = {"New Game", "Load", "Help", "Option", "About", "Exit"};
    String[] gameMenuItems   = {"Continue", "Save", "Load", "Help", "Option", "About", "Quit"};
    String[] SOUND_ON_TEXT  = {"Audio Setting", "Music ON"};
    String[] SOUND_OFF_TEXT  = {"Audio Setting", "Music OFF"};

    /**
     * There are 20 entries, paired by index with the 20 rows of storyEventFlags.
     */
    String[][] storyDialogLines    = {{"This is a story happening in ", "Java Kingdom. The king has ", "three charming princesses.", "Sinbad，the son of a peasant,", "builds a small ship by himself. ", "And then he comes to the ", "castle to have a courtesy", "call on the king. "}, {/*1*/ "Are you the king of ", "the Java Kingdom?"}, {/*2*/ "Hey, kid. I don not", "know you."}, {/*3*/ "I am Sinbad,the son of", "the peasant Sabine.We ", "live on the island."}, {/*4*/ "Why does a son of a ", "peasant come here?"}, {/*5*/ "I want to marry your ", "daughter, a cute ", "princess."}, {/*6*/ "I admire your courage ", "so much. But..."}, {/*7*/ "Promise me, please."}, {/*8*/ "Do you have one ", "million dollars?"}, {/*9*/ "What? One million dollars?"}, {/*10*/ "If you want to marry a ", "princess, you must make ", "it come true."}, {/*11*/ "What is the relationship ", "between princess and ", "money?"}, {/*12*/ "Carrie, Janie and Shelia ", "are all the apples of my ", "eye.If you want to marry ", "them,you have to become ", "wealthy by yourself, and ", "meet my requirement."}, {/*13*/ "Please tell me ", "your requirement."}, {/*14*/ "Carrie's betrothal gifts ", "will be one million dollars,", "Janie's two million dollars,", "and Shelia, the youngest ", "daughter I love best, four", "million dollars."}, {/*15*/ "Ha ha, then I would", "like to pay seven million", "dollars to marry all", "of them."}, {/*16*/ "Visit here again after", "you have the ability."}, {/*17*/ "I will come back. But ", "I would like to marry ", "just one princess, and ", "take care of her all ", "my life."}, {/*18*/ "Great, I appreciate your ", "courage. I will give you ", "just two years. Don not ", "let me disappointed."}, {/*19*/ "See thou, Your Majesty. ", "My ship is awaiting me. ", "Please remember my ", "name, Sinbad."}};
    /**
     * From row 1 on, the first value alternates between 0 and 1, in step with the alternating
     * speakers of storyDialogLines.
     */
    byte[][] storyEventFlags        = {{-1, 0}, {0, 1}, {1, 1}, {0, 1}, {1, 1}, {0, 1}, {1, 1}, {0, 1}, {1, 1}, {0, 1}, {1, 1}, {0, 1}, {1, 1}, {0, 1}, {1, 1}, {0, 1}, {1, 1}, {0, 1}, {1, 1}, {0, 1}};

    String[][][] promptDialogs = {{{"Hold on endeavoring,", "young guy!"}}, {{"You are so brave, wish ", "you can marry princess", "earlier."}}, {{"Princess is waiting for ", "your advent."}}};
    byte[][][] promptFlags = {{{1, 0}}, {{1, 0}}, {{1, 0}}};

    /**
     * The first row is the question and the second holds the choice labels. The choices grow from
     * two here to three in princessChoiceDialogs and four in threePrincessChoices.
     */
    String[][] marriageDialogs   = {{"Do you want to marry my", "princess Carrie?"}, {"Yes, I do", "No, I don’t"}};
    byte[][] marriageChoiceFlags = {{1, 0}, {0, 2}};

    String[][] princessChoiceDialogs   = {{"Which princess do you ", "want to marry, Carrie or ", "Janie?"}, {" Carrie ", " Janie ", " No one"}};
    byte[][] princessChoiceFlags = {{1, 0}, {0, 2}};

    String[][] threePrincessChoices = {{"Which princess do you ", "want to marry, Carrie, ", "Janie, or Shelia?"}, {" Carrie ", " Janie ", " Shelia ", " No one "}};
    byte[][] threeChoiceFlags = {{1, 0}, {0, 2}};

    String[][] endingDialogs = {{"Congratulations to you!", "Your dream is coming ", "true."}, {"Oh, so cute! ", "I am so happy!"}, {"Oh-help!", "How can it be?"}, {"They lead ", "\"a happy \"life..."}};
    byte[][] endingFlags      = {{1, 1}, {3, 0}, {0, 0}, {-1, 1}};
    String[][] secondEndingDialogs = {{"Congratulations to ", "you. Where is Janie? "}, {"I will eat a lot of", "delicious food."}, {"Do you have knife?", "I want to suicide..."}, {" They lead", "\"a happy\" life..."}};
    byte[][] secondEndingFlags       = {{1, 1}, {2, 0}, {0, 0}, {-1, 1}};

    String[][] finalDialogs = {{"Congratulations to you.", "God bless you!"}, {"Are you Sinbad? ", "Glad to meet you!", "I believe you will be ", "a excellent husband."}, {"You are beautiful, we ", "will have a happy life ", "together."}, {"Fortitude and courage are ", "the biggest wealth of life. ", "If you own them, any dream ", "can come true. ", "God bless you.", "---------the end---------"}};
    byte[][] finalFlags       = {{1, 1}, {4, 1}, {0, 0}, {-1, 1}};

    String[][] waitingDialogs    = {{"My daughter is waiting ", "for you."}};
    byte[][] waitingFlags       = {{1, 1}};

    String[] STATS_TITLE   = {"Name: Sinbad", "Stature: 178 cm ", "Weight: 65"};
    String[] STATS_LABELS      = {"Power ", "Load ", "Weapon ", "Cash", "Deposit"};
    String[] CARGO_LABELS          = {"Left load "};

    String[] combatMessages      = {"Begin combating.", "How many weapon do you need?"};
    String[] cashShortMessages  = {"Cash is not enough to snatch,", "you are killed by pirate!"};

    String[] powerOutMessages  = {"Run out of power,", "you ship has sunk!"};
    String[] yearsPassedMessages  = {" 2 years is past!", " You have not married ", " the princess."};
    String[] gameOverLabels  = {" Game Over"};

    /**
     * The second entry starts as null, as in needCashLabels, powerPriceLabels, loadPriceLabels, weaponPriceLabels,
     * totalLabels and portDialogs[0][0]. Code that draws these arrays has to set or skip those
     * slots.
     */
    String[] portLabels = {"Here is the port:", null};
    String[] landLabels     = {"Land", "Not land"};

    String[] fleetMenuItems       = {"Promote the fleet ", "Supply the power", "Add the load", "Buy weapon", "Back"};
    String[] needCashLabels         = {"Need cash:", null};
    String[] promoteLabels   = {"Promote", "Not promote"};
    String[] gradeMessages    = {"Got the highest grade"};

    String[] cashLackMessages    = {"Cash lack"};
    String[] powerPriceLabels  = {"One point power pied cash:", null};
    String[] loadPriceLabels    = {"One point load pied cash:", null};
    String[] weaponPriceLabels     = {"One point weapon pied cash:", null};

    String[] LOAN_MENU = {"Deposit", "Take out cash", "Back"};
    String[] DEPOSIT_PROMPT  = {"How much do you", "want to deposit?"};
    String[] WITHDRAW_PROMPT  = {"How much do you ", "want to take out?"};

    /**
     * There are 26 names, and several carry leading or trailing spaces that stay part of the
     * string when drawn or compared.
     */
    String[] placeNames     = {"Java island", "Beijing", "Tianjin", "Shanghai", "Hang Kong", "Macao", "Taiwan", "Vietnam", "North Korea", "South Korea", "Japan Nagasaki", "Malaysia ", "Philippines ", "Singapore ", "Xiamen", "Burma", "Thailand", "Japan Tokyo ", " Minneapolis", "Hainan", "Nansha", " Kalimantan", "Brunei", " Sumatra", "Bengal", "Indian"};
    /**
     * There are 18 entries. Entries 5, 7, 8, 11 and 17 hold two dialogues each, and portDialogFlags
     * holds two pairs at exactly those indices.
     */
    String[][][] portDialogs = {{{"\tHello,this is", null, "abundant and beautiful,speciality……", null}}, {/*1*/ {"Hey, body. What’s up?I heard that ", "the king’s daughters are", " very pretty ."}}, {/*2*/ {"There is a legend that there ", "are dragons in China, but I have ", "never seen them."}}, {/*3*/ {"No body want to talk with me.", " You are the first one. "}}, {/*4*/ {"Get out of here, rascal!", "Or I will call for help!"}}, {/*5*/ {"Come here,I would like to ", "tell you a secret. That is……"}, {"I have a secret, ha ha, ", "you rise to the fly ."}}, {/*6*/ {"My classmate Lulu always ", "come to my home and find me to ", "play.Is she falling in love ", "with me?ha ha..."}}, {/*7*/ {"Do you know what is the work ", "Bluecove Company does?"}, {"Let me tell you", "That is a very powerful mobile", " phone soft ware explored ", "company."}}, {/*8*/ {"I have a question for you.Do", " you know who create the game?"}, {"You do not know, right?", "The answer is Bluecove."}}, {/*9*/ {"I am the transmigration of ", "Satan,are you scared? "}}, {/*10*/ {"I observe the astronomical ", " phenomenon,and discover that ", "bright cloud change suddenly ", "may be some big deals will", " happen!"}}, {/*11*/ {"Do you know a style of game ", "named Intense Storm?"}, {"That is very funny ", "I'd like to stop talking with you ", "and go to play games, bye-bye "}}, {/*12*/ {"Our ship is nice.Go to ship ", "factory to promote your ship."}}, {/*13*/ {"Do you have deposit in bank?", "the interest rate is not small. "}}, {/*14*/ {"Recently the buccaneers are ", "rampant，buy more weapons "}}, {/*15*/ {"Do you have deposit in bank?", " the interest rate is not small. "}}, {/*16*/ {"Recently the buccaneers are ", "rampant,buy more weapons. "}}, {/*17*/ {"It is difficult to do business now ", "The purchase price is only 80% ", "or 90% of the sale price."}, {"Find more specialities,", "and you will earn more money! "}}};

    byte[][][] portDialogFlags = {{{1, 0}}, {{1, 0}}, {{1, 0}}, {{1, 0}}, {{1, 0}}, {{1, 0}, {1, 0}}, {{1, 0}}, {{1, 0}, {1, 0}}, {{1, 0}, {1, 0}}, {{1, 0}}, {{1, 0}}, {{1, 0}, {1, 0}}, {{1, 0}}, {{1, 0}}, {{1, 0}}, {{1, 0}}, {{1, 0}}, {{1, 0}, {1, 0}}};

    /**
     * This calls a static interface method while GameData initializes, which needs Java 8 or
     * later.
     */
    String[] tradeMenuItems =  buildMenuBuy();
    String[] purchaseHeaders =  new String[] {"Purchase index", "Cash", "Left load ", "Goods:"};
    String[] saleHeaders =  new String[] {"Sale index ", "Cash", "Left load ", "Goods:"};
    String[] totalLabels =  new String[] {null, null, null, "total:"};
    String[] cargoFullMessages =  new String[] {"6 types of goods have laded, ", "please sell one type first!"};
    /**
     * These 52 names are indexed like portSalesPrices. "silk" (1 and 3) and "cotton" (5 and 27)
     * each occur twice, so a name does not identify one good.
     */
    String[] goodsNames =  new String[] {"china", "silk", "emerald", "silk", "ginseng", "cotton", "tea", "soybean", "wine", "ivory", "coral", "sugar", "fish", "iron", "printing", "coco", "silver", "dye", "tobacco", "art", "dairy", "glassware", "clove", "rouge", "chilli", "areca", "rice", "cotton", "bee", "cheese", "wool", "wheat", "wood", "potato", "salt", "raisin", "coffee", "antique ", "pearl ", "television", "mobile phone", "disk", "computer", "game-console", "book", "handicraft", "cosmetic", "slim cream", "perfume", "car", "watch", "leather shoes"};
    String[][] HELP_STRINGS = new String[][]{{"<<game profile>>", "Sinbad who is the young guy ", "living in Java Kingdom,in order", "to marry the beloved and ", "beautiful princess,challenge ", "the immense ocean…"}, {"<<game runs>>", "Only by business in the port,", "bank deposit and ship robbery", "to earn one million dollars ", "in just two years to marry ", "the princess ."}, {"<<operational method>>", "left and right: to turn the ship", "change the number", "up and down: choose the menu ", "change the number ", "*#: the information of player ", "marine map ", "number *: input delete", "left soft key: show the menu ", "right soft key: cancel back"}};
    String[] INFO_TEXT = new String[] {"'The Voyage of Sinbad'", "Version 1.0", "Published by NORTHWAVE", "Developed by Bluecove", "Copyright 2005, ", "by Pat Sample", "From:               ", "www.forum.example"};

    static String[] buildMenuBuy() {
        // The port labels are built here but never used.
        String[] portLabels = {"Port name\uff1a", "Price index\uff1a", "Speciality\uff1a"};
        return new String[] {"Purchase", "Sale", "Back"};
    }
}
